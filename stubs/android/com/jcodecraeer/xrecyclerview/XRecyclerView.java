/*
 * Stand-in for XRecyclerView (com.jcodecraeer:xrecyclerview is not on a registry this build uses):
 * a RecyclerView that asks its listener for more rows when scrolled to the end. The fields keep
 * the short names the app reads.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import refresh.LoadingFooter;
import refresh.LoadingListener;
import refresh.RefreshHeader;

public class XRecyclerView extends RecyclerView {
    /** The footer, shown while loading more. */
    public LoadingFooter T0;
    /** The header, shown while refreshing. */
    public RefreshHeader X0;
    /** Whether more rows are being loaded. */
    public boolean K0;
    private boolean loadingMoreEnabled;
    private boolean pullRefreshEnabled;
    private boolean noMore;
    private LoadingListener listener;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        T0 = new LoadingFooter(context);
        X0 = new RefreshHeader(context);
    }

    /**
     * Only stored in this stub: no pull gesture is tracked and the listener is never asked to
     * refresh, unlike XRecyclerView, which pulls its header down and calls onRefresh.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        this.listener = listener;
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || listener == null || !loadingMoreEnabled || K0 || noMore) {
            return;
        }
        LayoutManager manager = getLayoutManager();
        if (manager instanceof LinearLayoutManager && getAdapter() != null
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= getAdapter().getItemCount() - 1) {
            K0 = true;
            T0.loading = true;
            listener.onLoadMore();
        }
    }
}
