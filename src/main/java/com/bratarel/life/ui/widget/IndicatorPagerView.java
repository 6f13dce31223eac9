/*
 * A pager with a row of indicator dots, inflated from a layout into this frame. Margins, dot size
 * and dot drawable come from XML attributes, with 20-pixel defaults when absent. After setAdapter,
 * resetIndicatorView must be called with the page count to build the dots. Page events from the
 * inner pager go to one optional listener, and each selection moves the lit dot.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StyleableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratarel.life.R;

/**
 * Indicator page view
 *
 */
public class IndicatorPagerView extends FrameLayout implements ViewPager.OnPageChangeListener {
    private LinearLayout indicatorContainer;
    private ViewPager viewPager;
    /**
     * Index of the dot shown as selected; setCurrentSelectedItem clears this one before lighting
     * another.
     */
    private int selectedIndex = 0;
    private int bottomMargin;
    private int leftMargin;
    private int dotSize;
    private ViewPager.OnPageChangeListener pageListener;
    private int indicatorDrawableRes;
    /**
     * Fallback in pixels for margins and dot size; it is used as is, not scaled by screen density.
     */
    private final int defaultSize = 20;

    public IndicatorPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public IndicatorPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public IndicatorPagerView(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Defaults are set first so the Context-only constructor, which passes no attributes,
        // still gets 20-pixel margins and dots.
        bottomMargin = leftMargin = dotSize = defaultSize;
        readAttributes(context, attrs);
        View.inflate(getContext(), R.layout.activity_function_introduction, this);
        viewPager = (ViewPager) findViewById(R.id.vp_splash_container);
        viewPager.addOnPageChangeListener(this);
        indicatorContainer = (LinearLayout) findViewById(R.id.ll_vp);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The reads below use positional indexes 0 to 3 into the IndicatorPagerView styleable,
            // so their order must match its declaration.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorPagerView, 0, 0);
            if (typedArray != null) {
                try {
                    bottomMargin = getDimensionOrDefault(0, typedArray);
                    leftMargin = getDimensionOrDefault(1, typedArray);
                    dotSize = getDimensionOrDefault(2, typedArray);
                    // Without a drawable attribute the resource id stays 0.
                    indicatorDrawableRes = typedArray.getResourceId(3, 0);
                } finally {
                    // The finally block recycles the typed array even when a read throws.
                    typedArray.recycle();
                }
            }
        }
    }


    private int getDimensionOrDefault(@StyleableRes int index, TypedArray typedArray) {
        // Returns the attribute in pixels, or the 20-pixel default when it is not set.
        return typedArray.getDimensionPixelSize(index, defaultSize);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Despite its name, this keeps only the latest listener; an earlier one is replaced.
        this.pageListener = listener;
    }

    public void setAdapter(PagerAdapter pagerAdapter) {
        viewPager.setAdapter(pagerAdapter);
    }

    public void resetIndicatorView(int count) {
        // Old dots are removed and selectedIndex reset to 0, so selectedIndex never points at a
        // removed dot.
        indicatorContainer.removeAllViews();
        selectedIndex = 0;
        for (int index = 0; index < count; index++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            layoutParams.leftMargin = leftMargin;
            layoutParams.bottomMargin = bottomMargin;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(this.indicatorDrawableRes);
            // The first dot is always lit here, whatever page the pager currently shows.
            if (index == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }

            indicatorContainer.addView(imageView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.pageListener != null) {
            this.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (this.pageListener != null) {
            this.pageListener.onPageSelected(position);
        }
        setCurrentSelectedItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.pageListener != null) {
            this.pageListener.onPageScrollStateChanged(state);
        }
    }

    private void setCurrentSelectedItem(int position) {
        // Positions without a dot, such as before resetIndicatorView has run, leave the dots
        // unchanged.
        if (indicatorContainer.getChildCount() > position) {
            ((ImageView) indicatorContainer.getChildAt(selectedIndex)).setSelected(false);
            ImageView imageView = (ImageView) indicatorContainer.getChildAt(position);
            imageView.setSelected(true);
            selectedIndex = position;
        }
    }

    public void setCurrentItem(int position) {
        // Moving the pager triggers onPageSelected, which lights the matching dot.
        this.viewPager.setCurrentItem(position);
    }

    public void setIndicatorViewVisible(int visible) {
        indicatorContainer.setVisibility(visible);
    }
}
