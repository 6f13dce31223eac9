/*
 * Shows a "current/total" page label in a TextView while a RecyclerView with a LinearLayoutManager
 * scrolls, and hides the label when scrolling stops. The current page comes from the last visible
 * item's position and itemCountPerPage. The total is computed only when setItemCountTotal is
 * called and reads 0 before that.
 */
package com.bratarel.life.ui.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bratarel.loginlib.util.DebugLog;

/**
 * Show Page Number while RecyclerView ACTION_SCROLL. 
 * 
 * How to use?
 *   set RecyclerView OnScrollListener, can also set {@link #setItemCountTotal(int)} which can help show
 *             page count
 *   and {@link #pageNumberView} is shown while scrolling and hidden when scrolling stops.
 * 
 */
public class ShowPageNumberOnScrollListener extends RecyclerView.OnScrollListener{

    private TextView pageNumberView;
    private int itemCountPerPage;
    private int pageCount;

    public ShowPageNumberOnScrollListener(TextView pageNumberView) {
        this(pageNumberView, 10);
    }

    public ShowPageNumberOnScrollListener(TextView pageNumberView, int itemCountPerPage) {
        if (itemCountPerPage <= 0) {
            throw new IllegalArgumentException("itemCountPerPage must be larger than 0.");
        }
        this.pageNumberView = pageNumberView;
        this.itemCountPerPage = itemCountPerPage;
    }

    public void setItemCountTotal(int itemCountTotal) {
        DebugLog.d("itemCountTotal = " + itemCountTotal);
        itemCountTotal = Math.max(itemCountTotal, 0); // restrict itemCountTotal >= 0

        // Floating-point division makes a partial last page count as a page, and 0 items give 0
        // pages.
        int pageCount = (int) Math.ceil((double) itemCountTotal / itemCountPerPage);  // round up, eg: 101 / 20 = 5.xx gives 6 pages
        this.pageCount = pageCount; 
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // INVISIBLE keeps the label's layout space while it is hidden.
            pageNumberView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Any layout manager not derived from LinearLayoutManager makes this cast throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

        // Pages are 1-based: with 10 items per page, last visible position 25 gives page 3. With
        // no visible item the position is -1, which still gives page 1.
        int currentPageStart = lastVisibleItem / itemCountPerPage + 1;

        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            pageNumberView.setVisibility(View.VISIBLE);

        }

        // The text updates on every scroll callback, even one that arrives while idle, but the
        // label only becomes visible above while a scroll is active.
        String formatPageNumber = String.format("%d/%d", currentPageStart, pageCount);

        pageNumberView.setText(formatPageNumber);

    }
}
