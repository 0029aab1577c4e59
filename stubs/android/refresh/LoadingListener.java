/*
 * Stand-in for XRecyclerView's listener (XRecyclerView is not on a registry that this build uses).
 */
package refresh;

/** Told when the list is pulled to refresh or scrolled to its end. */
public interface LoadingListener {
    void onRefresh();

    void onLoadMore();
}
