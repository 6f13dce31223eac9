/*
 * ViewPager that tracks whether a child has asked it not to intercept touches, and for events with
 * more than one pointer lifts that block for one dispatch so intercept logic can run, then
 * restores it.
 */
package com.bratarel.life.ui.widget.indicator;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 针对多点触控需要捕捉的View
 */
public class MultiTouchViewPager extends ViewPager {
    /**
     * Mirror of the last value given to requestDisallowInterceptTouchEvent, which ViewGroup keeps
     * private.
     */
    private boolean disallowIntercept = false;

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet state) {
        super(context, state);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Recorded before passing on, so dispatchTouchEvent sees the request a child made.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        //这个条件的判断很重要
        if (event.getPointerCount() > 1 && disallowIntercept) {
            //表明当前的View不消耗事件，转交给父View
            requestDisallowInterceptTouchEvent(false);
            // The calls around this dispatch also go through the override, so disallowIntercept is
            // true again when the method returns.
            boolean handled = super.dispatchTouchEvent(event);
            requestDisallowInterceptTouchEvent(true);
            return handled;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }
}
