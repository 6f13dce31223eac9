/*
 * Base for RecyclerView decorations that hold one divider drawable and reserve space for it around
 * items. getItemOffsets first checks the itemLineGone flag: when it is set, every item gets zero
 * offsets. Otherwise the subclass computes the offsets in getItemOffsetsWithItemLine, usually from
 * the divider's intrinsic size.
 */
package com.bratarel.life.ui.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.bratarel.life.R;

public abstract class BaseItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] listDividerAttrs = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Set once by a constructor; subclasses read its intrinsic width and height when they compute
     * offsets.
     */
    protected Drawable mDivider;
    private boolean itemLineGone;

    public BaseItemDecoration(Context context, @DrawableRes int dividerDrawableRes) {
        final TypedArray a = context.obtainStyledAttributes(listDividerAttrs);
        // The divider is the given drawable resource, not the theme's list divider.
        mDivider = context.getResources().getDrawable(dividerDrawableRes);
        a.recycle();
    }

    public BaseItemDecoration(Context context) {

        final TypedArray a = context.obtainStyledAttributes(listDividerAttrs);
        mDivider = context.getResources()
                .getDrawable(R.drawable.grid_item_decoration_1dp);
        a.recycle();
    }

    public BaseItemDecoration(Context context, AttributeSet attrs) {

        final TypedArray a = context.obtainStyledAttributes(attrs, listDividerAttrs);
        // Index 0 is the only requested attribute, listDivider. The drawable comes from the
        // attribute set or the theme, and TypedArray returns null when neither defines it.
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * set gone of itemline under every item
     * @param itemLineGone set true gone
     */
    public void setItemLineGone(boolean itemLineGone) {
        this.itemLineGone = itemLineGone;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The flag can be changed at any time and is read each time the RecyclerView asks for
        // offsets.
        if (itemLineGone) {
            outRect.set(0, 0, 0, 0);
        } else {
            getItemOffsetsWithItemLine(outRect, view, parent, state);
        }
    }


    public abstract void getItemOffsetsWithItemLine(Rect outRect, View view, RecyclerView parent, RecyclerView.State state);
}
