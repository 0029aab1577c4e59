/*
 * Handles list item clicks for two owners, chosen by kind. Kind 0 passes the clicked position to
 * the dialog's click listener and closes the dialog unless the list is single choice. Any other
 * kind treats target as a dropdown popup: it selects the position in the spinner, forwards the
 * click when the spinner has a listener, then dismisses the popup.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;

    public final Object target;

    public final Object source;

    public ItemClickListener(Object target, int kind, Object source) {
        this.kind = kind;
        this.target = target;
        this.source = source;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            case 0:
                AlertParams params = (AlertParams) target;
                params.onClickListener.onClick(((AlertViewHolder) this.source).dialog, position);
                if (!params.isSingleChoice) {
                    ((AlertViewHolder) this.source).dialog.close();
                }
                break;
            default:
                widget.DropdownPopup popup = (widget.DropdownPopup) target;
                popup.spinner.setSelection(position);
                AdapterView spinner = popup.spinner;
                if (spinner.getOnItemClickListener() != null) {
                    spinner.performItemClick(view, position, popup.adapter.getItemId(position));
                }
                popup.dismiss();
                break;
        }
    }
}
