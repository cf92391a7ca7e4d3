/*
 * Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), which no registry serves: a
 * RecyclerView with the pull-to-refresh and load-more calls the app makes. refresh() starts a
 * refresh (the listener's onRefresh()); scrolling to the last row asks for more (the listener's
 * onLoadMore()); refreshComplete() and loadMoreComplete() end them; destroy() releases the view.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class XRecyclerView extends RecyclerView {
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean noMore;
    private boolean loading;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only load-more is detected here; pulling down never refreshes, unlike XRecyclerView,
        // where a pull calls onRefresh().
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LayoutManager manager = getLayoutManager();
                if (loadingListener == null || !loadingMoreEnabled || noMore || loading
                        || !(manager instanceof LinearLayoutManager) || dy <= 0) {
                    return;
                }
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                if (last >= manager.getItemCount() - 1) {
                    loading = true;
                    loadingListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setNoMore(boolean noMore) {
        loading = false;
        this.noMore = noMore;
    }

    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    /** Starts a refresh. */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            noMore = false;
            loading = true;
            loadingListener.onRefresh();
        }
    }

    /** Ends a refresh. */
    public void refreshComplete() {
        loading = false;
    }

    /** Ends a load-more. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** Releases the view. */
    public void destroy() {
        loadingListener = null;
        setAdapter(null);
    }
}
