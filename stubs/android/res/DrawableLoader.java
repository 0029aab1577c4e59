/*
 * Stand-in for appcompat's TintTypedArray helpers merged into the app (drawables, fonts), under
 * renamed entry points no served version has.
 */
package res;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Loads a drawable resource. */
public final class DrawableLoader {
    private DrawableLoader() {
    }

    public static Drawable load(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
