/*
 * Stand-in for appcompat's dialog internals merged into the app (AlertDialog, AlertController, its
 * params and list), which no served version exposes under these names.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AlertController {
    /** The dialog's item list. */
    public static class RecycleListView extends ListView {
        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
