/*
 * Reserves space for dividers in a grid: each cell gets a right offset of the divider's width and
 * a bottom offset of its height. Cells at the right edge of a row get no right offset, and cells
 * in the last row get no bottom offset. The row checks use the adapter position, the span count
 * and the adapter's item count, and they apply only with a GridLayoutManager; with any other
 * layout manager every item keeps both offsets.
 */
package com.bratarel.life.ui.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * add dividers between the items of a grid
 *
 */
public class DividerGridItemDecoration extends BaseItemDecoration{

    public DividerGridItemDecoration(Context context, @DrawableRes int dividerDrawableRes) {
        super(context, dividerDrawableRes);
    }

    public DividerGridItemDecoration(Context context) {
        super(context);
    }

    public DividerGridItemDecoration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getSpanCount(RecyclerView parent) {
        // Defaults to 1 for layout managers without spans, such as a linear one.
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    // only GridLayoutManager is supported, not StaggeredGridLayoutManager
    private boolean isLastInRow(RecyclerView parent, int position, int spanCount, int childCount) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Assumes each item takes one span, so with spanCount 3 the positions 2, 5 and 8 end
            // their rows.
            if ((position + 1) % spanCount == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the adapter position where the last row begins. For example, 7 items in 3 columns
     * make 3 rows, so the last row starts at (3 - 1) * 3 = 6; with 6 items it starts at 3.
     */
    private int getLastRowStart(int spanCount, int childCount) {
        int lastRowItemCount;
        if (childCount % spanCount == 0) {
            lastRowItemCount = childCount / spanCount;
        } else {
            lastRowItemCount = childCount / spanCount + 1;
        }
        lastRowItemCount--;
        return lastRowItemCount * spanCount;
    }

    // only GridLayoutManager is supported, not StaggeredGridLayoutManager
    private boolean isInLastRow(RecyclerView parent, int position, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            int lastRowStart = getLastRowStart(spanCount, childCount);

            if (position >= lastRowStart) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void getItemOffsetsWithItemLine(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int spanCount = getSpanCount(parent);
        int itemCount = parent.getAdapter().getItemCount();
        int dividerWidth = mDivider.getIntrinsicWidth();
        int dividerHeight = mDivider.getIntrinsicHeight();

        int right = dividerWidth;
        int bottom = dividerHeight;

        //if the item is the last one in its row, no right divider.
        if (isLastInRow(parent, childAdapterPosition, spanCount, itemCount)) {
            right = 0;
        }

        //if is in last row, no bottom divider.
        if (isInLastRow(parent, childAdapterPosition, spanCount, itemCount)) {
            bottom = 0;
        }

        // Left and top are always 0, so a cell never gets space on its left or top side.
        outRect.set(0, 0, right, bottom);

    }
}
