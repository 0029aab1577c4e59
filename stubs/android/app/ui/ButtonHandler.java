/*
 * Stand-in for appcompat's dialog internals merged into the app (AlertDialog, AlertController, its
 * params and list), which no served version exposes under these names.
 */
package app.ui;

import android.view.View;

/** The dialog's buttons: a click sends the button's id to the dialog's handler. */
public class ButtonHandler implements View.OnClickListener {
    private final AlertViewHolder holder;

    public ButtonHandler(int kind, AlertViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Always sends; appcompat sends only a message that was set for that button.
        int which = view == holder.button1 ? -1 : view == holder.button2 ? -2 : -3;
        holder.handler.obtainMessage(which, holder.dialog).sendToTarget();
        holder.handler.obtainMessage(1, holder.dialog).sendToTarget();
    }
}
