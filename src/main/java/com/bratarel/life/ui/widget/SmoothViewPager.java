package com.bratarel.life.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * ViewPager scroll duration is not accessible in Android API since it is defined as private.
 * ViewPager's Scroller object is replaced by reflection with one whose duration can be changed.
 */
@Deprecated
public class SmoothViewPager extends ViewPager {

    public static final int SLOW_DURATIONFACTOR = 1;
    private ScrollerCustomDuration scroller = null;

    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */
    @SuppressWarnings("unused")
    public SmoothViewPager(Context context) {
        super(context);
        initScroller();
    }

    @SuppressWarnings("unused")
    public SmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();

    }

    /**
     * Swaps ViewPager's private mScroller for a ScrollerCustomDuration that uses ViewPager's own
     * sInterpolator, so the scroll curve stays the same. Any failure is swallowed, and scroller
     * stays null.
     */
    private void initScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field sInterpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolatorField.setAccessible(true);

            scroller = new ScrollerCustomDuration(getContext(),
                    (Interpolator) sInterpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
        }
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(double scrollFactor) {
        // scroller is non-null only if the reflection in initScroller succeeded.
        if (scroller != null) {
            scroller.setScrollDurationFactor(scrollFactor);
        }
    }

}
