/*
 * Stand-in for appcompat's TintTypedArray helpers merged into the app (drawables, fonts), under
 * renamed entry points no served version has.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** The shared drawable cache. */
public final class DrawableManager {
    private static final DrawableManager instance = new DrawableManager();
    public final Cache cache = new Cache();

    public static DrawableManager get() {
        return instance;
    }

    /** Loads drawables, keeping each once loaded. */
    public static final class Cache {
        private final android.util.SparseArray<Drawable.ConstantState> states = new android.util.SparseArray<>();

        public synchronized Drawable getDrawable(int resId, Context context, boolean failIfNotKnown) {
            Drawable.ConstantState state = states.get(resId);
            if (state != null) {
                return state.newDrawable(context.getResources());
            }
            // failIfNotKnown is ignored and no tint is applied here, unlike appcompat's
            // ResourceManagerInternal.getDrawable, which tints the drawable it returns.
            Drawable d = context.getDrawable(resId);
            if (d != null && d.getConstantState() != null) {
                states.put(resId, d.getConstantState());
            }
            return d;
        }
    }
}
