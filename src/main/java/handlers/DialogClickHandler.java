/*
 * Dismisses the dialog before notifying, so it is already gone when onDisagreed runs; the callback
 * may be null, but the dialog may not.
 */
package handlers;

import android.app.Dialog;
import android.view.View;

import com.bribetec.core.util.AgreementCallback;

/**
 * The privacy dialog's disagree button: closes the dialog and tells the callback. Kind 3 is the
 * only kind.
 */
public final class DialogClickHandler implements View.OnClickListener {
    private final Dialog dialog;
    private final AgreementCallback callback;

    public DialogClickHandler(Dialog dialog, int kind, AgreementCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Without a callback, the click only closes the dialog.
        if (callback != null) {
            callback.onDisagreed();
        }
    }
}
