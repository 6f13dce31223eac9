/*
 * Gives every item, including the last, a bottom offset equal to the divider's intrinsic height,
 * and no offset on the other sides.
 */
package com.bratarel.life.ui.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 在每一项的底部添加分割线
 *
 */

public class BottomDividerLineItemDecoration extends BaseItemDecoration {

    public BottomDividerLineItemDecoration(Context context, @DrawableRes int dividerDrawableRes) {
        super(context, dividerDrawableRes);
    }

    public BottomDividerLineItemDecoration(Context context) {
        super(context);
    }

    public BottomDividerLineItemDecoration(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void getItemOffsetsWithItemLine(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        int dividerHeight;

        dividerHeight = mDivider.getIntrinsicHeight();
        // Unlike DividerLineItemDecoration, this has no special case for the last position, so a
        // divider with intrinsic height 2 adds 2 pixels below each item.
        outRect.set(0, 0, 0, dividerHeight);
    }
}
