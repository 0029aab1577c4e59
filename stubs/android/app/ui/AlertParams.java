/*
 * Stand-in for appcompat's dialog internals merged into the app (AlertDialog, AlertController, its
 * params and list), which no served version exposes under these names.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

/** What an alert dialog is built from. */
public class AlertParams {
    public final Context context;
    public final LayoutInflater inflater;
    public View customView;
    public CharSequence title;
    public Drawable icon;
    public ListAdapter adapter;
    public boolean isSingleChoice;
    public int checkedItem = -1;
    public DialogInterface.OnClickListener onClickListener;
    public DialogInterface.OnKeyListener onKeyListener;

    public AlertParams(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
}
