/*
 * Grid layout manager that sizes the RecyclerView to fit all rows at once instead of only the
 * visible part. It measures only the first item and assumes every row has that height, then adds
 * vertical spacing between rows and horizontal spacing between columns. Spacing defaults to 1
 * pixel and can be replaced from dimension resources through setSpaceing.
 */
package com.bratarel.life.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratarel.loginlib.util.DebugLog;

/**
 * GridLayoutManager which measures the height of all its rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    private Context context;

    private int verticalSpacing = 1;
    private int horizontalSpacing = 1;

    private final int spanCount;

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.context = context;
        this.spanCount = spanCount;
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
        this.context = context;
        this.spanCount = spanCount;
    }

    public void setSpaceing(int vItemSpacingId, int hItemSpacingId) {
        try {
            // A resource id of 0 leaves that spacing unchanged. An unknown id throws; the error is
            // logged, and any later assignment in this method is skipped.
            if (vItemSpacingId != 0) {
                this.verticalSpacing = context.getResources().getDimensionPixelSize(vItemSpacingId);
            }
            if (hItemSpacingId != 0) {
                this.horizontalSpacing = context.getResources().getDimensionPixelSize(hItemSpacingId);
            }
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int count = getItemCount();

        // An empty adapter falls back to the normal GridLayoutManager measuring.
        if (count <= 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        try {
            View view = recycler.getViewForPosition(0);
            if (view != null) {
                view.measure(widthSpec, heightSpec);
                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                int measuredHeight = view.getMeasuredHeight();

                int rowSize;
                // Rounds up, so 7 items in 3 columns make 3 rows.
                if (count % spanCount == 0) {
                    rowSize = count / spanCount;
                } else {
                    rowSize = count / spanCount + 1;
                }

                // Spacing goes between rows only, so 3 rows of height 100 with spacing 1 give 3 *
                // 101 - 1 = 302.
                int allItemHeight = rowSize * (measuredHeight + verticalSpacing) - verticalSpacing;
                // The width is the full width from the spec plus the spacing between columns; for
                // example, 3 columns with spacing 1 add 2 pixels.
                int width = horizontalSpacing * (spanCount - 1) + measuredWidth;
                setMeasuredDimension(width, allItemHeight);
            } else {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        } catch (Exception e) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }
}
