/*
 * Stand-in for appcompat's dialog internals merged into the app (AlertDialog, AlertController, its
 * params and list), which no served version exposes under these names.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;

/** An alert dialog: its view holder, and close() to dismiss it. */
public class ReflectUtils extends Dialog {
    public final AlertViewHolder holder;

    public ReflectUtils(Context context, int themeResId) {
        super(context, resolveTheme(context, themeResId));
        holder = new AlertViewHolder(getContext(), this, getWindow());
    }

    /** The theme to use: the given one, or the context's alert dialog theme when it is 0. */
    public static int resolveTheme(Context context, int themeResId) {
        if (((themeResId >>> 24) & 0xFF) >= 1) {
            return themeResId;
        }
        TypedValue value = new TypedValue();
        // Reads the platform android:alertDialogTheme, where appcompat's AlertDialog resolves its
        // own alertDialogTheme attribute.
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }

    public Dialog getDelegate() {
        return this;
    }

    public void close() {
        dismiss();
    }
}
