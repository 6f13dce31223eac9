/*
 * Shows the pager position as a single text line of the form current/total. Attributes give bottom
 * margin, text size and color; createIndicatorView builds one TextView, and resetSelectedIndicator
 * rewrites its text on each page change once a positive page count is known.
 */
package com.bratarel.life.ui.widget.indicator;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratarel.life.R;

import java.util.ArrayList;
import java.util.List;

public class PagerNumberIndicatorView extends IndicatorPagerView {

    /**
     * Created anew by every resetIndicatorView; null until the first one.
     */
    private TextView numberText;
    /**
     * Stays 0 when the attribute is missing, and color 0 is fully transparent.
     */
    private int textColor;
    /**
     * Pixel size; stays 0 when the attribute is missing.
     */
    private int textSize;

    public PagerNumberIndicatorView(Context context) {
        super(context);
    }

    public PagerNumberIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerNumberIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PagerNumberIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            // Indexes 0, 1 and 2 below are positions in the IndicatorPagerNumber styleable array,
            // read as bottom margin, text size and color.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorPagerNumber, 0, 0);
            if (a != null) {
                try {
                    marginBottom = getDimension(0, a);
                    textColor = a.getColor(2, 0);
                    textSize = a.getDimensionPixelSize(1, 0);
                } finally {
                    // Recycled in finally so the TypedArray is returned even if a read throws.
                    a.recycle();
                }
            }
        }
    }

    @Override
    protected List<View> createIndicatorView(ViewGroup indicatorContainer) {
        List<View> viewList = new ArrayList<>();
        //只创建一个TextView即可
        numberText = new TextView(getContext());
        // Pixel unit because textSize was read with getDimensionPixelSize.
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        numberText.setTextColor(textColor);
        // ActionBar.LayoutParams inherits WRAP_CONTENT from ViewGroup.LayoutParams, so this is the
        // ordinary wrap-content value.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // Only the bottom margin is set, lifting the text by marginBottom pixels.
        params.setMargins(0, 0, 0, marginBottom);
        numberText.setLayoutParams(params);

        viewList.add(numberText);
        return viewList;
    }

    @Override
    protected void resetSelectedIndicator(int position, ViewGroup indicatorContainer) {
        if (null != numberText && allCounts > 0) {
            // Positions are zero-based, so position 2 with allCounts 5 shows "3/5"; a count of 0
            // leaves the text unchanged and the container parameter is not used.
            String text = "" + (position + 1) + "/" + allCounts;
            numberText.setText(text);
        }
    }
}
