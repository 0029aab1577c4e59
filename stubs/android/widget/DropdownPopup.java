/*
 * Stand-in for appcompat's dialog internals merged into the app (AlertDialog, AlertController, its
 * params and list), which no served version exposes under these names.
 */
package widget;

import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

/** A spinner's dropdown. */
public class DropdownPopup extends ListPopupWindow {
    public AdapterView spinner;
    public ListAdapter adapter;

    public DropdownPopup(android.content.Context context) {
        super(context);
    }
}
