package com.bratarel.life.ui.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bratarel.loginlib.util.DebugLog;

/**
 *
 * support endless scroll view.
 */

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Loads further pages as the user nears the end of a LinearLayoutManager list, until the total
     * reaches minItemCount.
     */
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();

    private LinearLayoutManager layoutManager;

    // The minimum amount of items to have below your current scroll position before loading more.
    private int visibleThreshold = 5;
    // The current page of data you have loaded
    private int currentPage = 1;
    // The total item count of the layout manager
    int totalItemCount;
    //第一个可见item的位置
    int firstVisibleItem;
    //可见的item数量
    int visibleItemCount;

    /** True if we are still waiting for the last set of data to load. */
    private boolean loading = true;
    /**
     * loading starts true, so no load-more fires until the first data raises the item count above
     * previousTotalItemCount (0).
     */
    private int previousTotalItemCount = 0;

    /** {@link #onStartLoadMore(int)} is only called while the total item count
     * is less than this count */
    private final int minItemCount;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager, int minItemCount) {
        this.layoutManager = layoutManager;
        this.minItemCount = minItemCount;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        DebugLog.d("visibleItemCount = " + visibleItemCount
                + "  totalItemCount=" + totalItemCount + "  firstVisibleItem" + firstVisibleItem);

        if (loading) {
            // A load counts as finished once the item count grows. onFinishedLoadMore also clears
            // the flag, for example when a page adds no items.
            if (totalItemCount > previousTotalItemCount) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }
        }

        // also requires total item count < minItemCount
        if (!loading && shouldLoadMore()) {
            // Page 1 is assumed loaded, so the first call receives 2.
            currentPage++;

            onStartLoadMore(currentPage);
            loading = true;
            previousTotalItemCount = totalItemCount;
        }
    }

    private boolean shouldLoadMore() {
        // Once the total reaches minItemCount, no further pages are requested.
        boolean totalItemCountBelowMinCount = totalItemCount < minItemCount;
        // Example: total 40, visible 8, first visible 28. That gives 32 <= 33, so loading starts
        // within 5 items of the end.
        boolean invisibleLessThanThres = (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold);

        return totalItemCountBelowMinCount && invisibleLessThanThres;
    }

    public abstract void onStartLoadMore(int currentPage);

    public void resetScrollListener() {
        // Unlike the initial state, loading is false here, so the next qualifying scroll requests
        // page 2 at once.
        loading = false;
        currentPage = 1;
        previousTotalItemCount = 0;
    }

    /**
     * if {@link #onStartLoadMore(int)} load more data finished, please call to reset {@link #loading} variable.
     * so next time, {@link #onStartLoadMore(int)} could be called.
     */
    public void onFinishedLoadMore() {
        loading = false;
    }
}
