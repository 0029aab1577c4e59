/*
 * Stand-in for XRecyclerView's loading footer (XRecyclerView is not on a registry that this build
 * uses).
 */
package refresh;

import android.content.Context;
import android.widget.TextView;

/** The footer shown while more rows load. */
public class LoadingFooter extends TextView {
    public boolean loading;

    public LoadingFooter(Context context) {
        super(context);
    }

    /** Loading has finished. */
    public void b() {
        loading = false;
        setVisibility(GONE);
    }
}
