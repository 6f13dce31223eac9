/*
 * Draws one dot per page and marks the current page's dot with the view selected state, so a
 * drawable that reacts to that state shows the current page. Dot size, left spacing, bottom margin
 * and image come from XML attributes, with 20 px as the fallback for the three sizes. The
 * selection code moves the flag from the dot at last_selected to the new position and keeps that
 * index for the next change.
 */
package com.bratarel.life.ui.widget.indicator;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratarel.life.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带selected效果的指示器View
 *
 */
public class WhippletreeIndicatorView extends IndicatorPagerView {

    /**
     * Width and height of each dot in pixels.
     */
    private int dotSize;
    private int dotMarginLeft;
    /**
     * Drawable resource used by every dot; 0 when the attribute is missing.
     */
    private int dotResId;

    public WhippletreeIndicatorView(Context context) {
        super(context);
    }

    public WhippletreeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhippletreeIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WhippletreeIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {
        // 由父类构造调用，此时本类字段初始化尚未执行，默认值在此设置
        dotMarginLeft = defaultSize;
        dotSize = defaultSize;
        if (null != attrs) {
            // Reads styleable indexes 0, 1, 2 and 4 of IndicatorWhippletree; index 3 is not read
            // here.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorWhippletree, 0, 0);
            if (a != null) {
                try {
                    marginBottom = getDimension(0, a);
                    dotMarginLeft = getDimension(1, a);
                    dotSize = getDimension(2, a);
                    dotResId = a.getResourceId(4, 0);
                } finally {
                    a.recycle();
                }
            }
        }
    }

    @Override
    protected List<View> createIndicatorView(ViewGroup indicatorContainer) {
        List<View> viewList = new ArrayList<>();
        // One ImageView per page; a count of 0 yields an empty list.
        for (int index = 0; index < allCounts; index++) {

            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Each dot, the first included, gets the left margin, so the row starts dotMarginLeft
            // pixels in.
            params.leftMargin = dotMarginLeft;
            params.bottomMargin = marginBottom;
            imageView.setLayoutParams(params);
            imageView.setImageResource(dotResId);

            viewList.add(imageView);
        }
        return viewList;
    }

    @Override
    protected void resetSelectedIndicator(int position, ViewGroup indicatorContainer) {
        // Acts only when the position is in range and the container holds exactly allCounts
        // children, which is false before the first resetIndicatorView; every child is cast to
        // ImageView.
        if (allCounts > position && allCounts == indicatorContainer.getChildCount()) {

            ImageView last_selectedImageView = (ImageView) indicatorContainer.getChildAt(last_selected);
            // Deselecting before selecting means that when position equals last_selected the same
            // dot still ends selected.
            last_selectedImageView.setSelected(false);

            ImageView currentSelectedImageView = (ImageView) indicatorContainer.getChildAt(position);
            currentSelectedImageView.setSelected(true);

            // With 4 dots, last_selected 1 and position 3, dot 1 is cleared, dot 3 set, and 3
            // stored here.
            last_selected = position;
        }
    }
}
