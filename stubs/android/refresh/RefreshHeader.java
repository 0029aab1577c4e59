/*
 * Stand-in for XRecyclerView's refresh header (XRecyclerView is not on a registry that this build
 * uses).
 */
package refresh;

import android.content.Context;
import android.widget.TextView;

/** The header shown while the list refreshes: state 0 normal, 1 done, 2 refreshing. */
public class RefreshHeader extends TextView {
    public int state;

    public RefreshHeader(Context context) {
        super(context);
    }

    public void setState(int state) {
        this.state = state;
        setVisibility(state == 2 ? VISIBLE : GONE);
    }
}
