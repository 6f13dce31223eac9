/*
 * Puts a divider-height gap below every item except the last one in the adapter, giving separators
 * between items but none after the list.
 */
package com.bratarel.life.ui.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class DividerLineItemDecoration extends BaseItemDecoration {

    public DividerLineItemDecoration(Context context, @DrawableRes int dividerDrawableRes) {
        super(context, dividerDrawableRes);
    }

    public DividerLineItemDecoration(Context context) {
        super(context);
    }

    public DividerLineItemDecoration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void getItemOffsetsWithItemLine(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        int dividerHeight = mDivider.getIntrinsicHeight();
        int bottom = 0;
        // With 4 items, positions 0 to 2 get the divider height as their bottom offset and
        // position 3 gets 0.
        if (childAdapterPosition == itemCount - 1) {
            //the last item gets no divider below it.
        } else {
            bottom = dividerHeight;
        }

        // Only the bottom side is ever non-zero.
        outRect.set(0, 0, 0, bottom);
    }
}
