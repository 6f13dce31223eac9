/*
 * Hosts a ViewPager and a row of page indicators inflated from one layout, and leaves the look of
 * the row to subclasses through three hooks. The constructor calls initAttributes before
 * inflating, so a subclass reads its XML attributes while its own field initializers have not yet
 * run. After setting the adapter, callers pass the page count to resetIndicatorView, which stores
 * it in allCounts, asks createIndicatorView for views and highlights page 0. Every page selection
 * is first forwarded to the one external listener and then passed to resetSelectedIndicator, so
 * the row follows the pager.
 */
package com.bratarel.life.ui.widget.indicator;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.StyleableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bratarel.life.R;

import java.util.List;

/**
 * @see {@link WhippletreeIndicatorView} and {@link PagerNumberIndicatorView}
 */
public abstract class IndicatorPagerView extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    /**
     * Pixel fallback for dimension attributes; as a final field with a constant initializer it
     * reads 20 even inside initAttributes.
     */
    protected final int defaultSize = 20;
    /**
     * The initializer runs after FrameLayout's constructor but before initViews, so a value a
     * subclass reads in initAttributes replaces this 20.
     */
    protected int marginBottom = defaultSize;
    /**
     * Index of the indicator last marked selected; reset to 0 on every rebuild.
     */
    protected int last_selected = 0;
    /**
     * Page count given to resetIndicatorView; while it is 0 both subclasses skip their selection
     * updates.
     */
    protected int allCounts = 0;

    /**
     * Only one external listener is kept, and it receives each callback before the indicator is
     * updated.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * 指示器容器
     */
    private LinearLayout indicatorContainer;

    public IndicatorPagerView(Context context) {
        this(context, null);
    }

    public IndicatorPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public IndicatorPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IndicatorPagerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * initAttributes runs inside the constructor, so subclass fields that have initializers would
     * be overwritten with those values after it returns.
     */
    private void initViews(Context context, AttributeSet attrs) {
        initAttributes(context, attrs);
        // The inflated layout must contain a ViewPager with id vp_splash_container and a
        // LinearLayout with id ll_vp, or the casts and lookups below fail.
        View.inflate(getContext(), R.layout.activity_function_introduction, this);
        viewPager = (ViewPager) findViewById(R.id.vp_splash_container);
        viewPager.addOnPageChangeListener(this);
        indicatorContainer = (LinearLayout) findViewById(R.id.ll_vp);
    }

    protected abstract void initAttributes(Context context, AttributeSet attrs);

    /**
     * Returns the attribute at index i as whole pixels, or 20 when it is not set.
     */
    public int getDimension(@StyleableRes int i, TypedArray typedArray) {
        return typedArray.getDimensionPixelSize(i, defaultSize);
    }

    /**
     * 设置接收页面切换回调的监听（只保留一个）
     *
     * @param pageChangeListener 页面切换监听
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        // Replaces any earlier listener; passing null stops forwarding.
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Does not rebuild the indicators; call resetIndicatorView with the page count afterwards.
     */
    public void setAdapter(PagerAdapter pagerAdapter) {
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Called after allCounts is set; the returned views are added to the container in list order.
     */
    protected abstract List<View> createIndicatorView(ViewGroup indicatorContainer);

    /**
     * 重置Indicator
     *
     * @param resetCounts 指示图片数量
     */
    public void resetIndicatorView(int resetCounts) {
        // Clearing first keeps repeated calls from stacking old indicators beside the new ones.
        indicatorContainer.removeAllViews();
        //重置
        last_selected = 0;
        allCounts = resetCounts;
        //创建指示层
        for (View indicatorView : createIndicatorView(indicatorContainer)) {
            indicatorContainer.addView(indicatorView);
        }
        // Marks page 0 as selected, whatever item the pager currently shows.
        resetSelectedIndicator(last_selected, indicatorContainer);
    }

    /**
     * Receives any page index the pager reports, so implementations must ignore positions they
     * have no view for.
     */
    protected abstract void resetSelectedIndicator(int position, ViewGroup indicatorContainer);

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        // Runs after the forwarded callback, so that listener sees the indicator still in its
        // previous state.
        resetSelectedIndicator(position, indicatorContainer);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /**
     * Takes a View visibility constant and affects only the indicator row; the pager stays
     * visible.
     */
    public void setIndicatorViewVisible(int visibility) {
        indicatorContainer.setVisibility(visibility);
    }
}
