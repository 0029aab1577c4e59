/*
 * Stand-in for appcompat's TintTypedArray helpers merged into the app (drawables, fonts), under
 * renamed entry points no served version has.
 */
package font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import widget.FontCallback;

/** Loads font resources. */
public final class FontLoader {
    private FontLoader() {
    }

    public static Typeface loadFont(Context context, int resId, TypedValue value, int style, FontCallback callback,
                                    boolean isRequestFromLayoutInflator, boolean isCachedOnly) {
        context.getResources().getValue(resId, value, true);
        Typeface typeface = context.getResources().getFont(resId);
        if (callback != null) {
            callback.onFontRetrieved(typeface);
        }
        return typeface;
    }
}
