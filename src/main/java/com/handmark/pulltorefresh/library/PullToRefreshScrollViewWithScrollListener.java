/*
 * Vertical pull-to-refresh wrapper around an ObservableScrollView. Its overrides of
 * PullToRefreshBase supply the inner view and report whether it sits at its top or bottom edge; on
 * API 9 and later the inner view is an OverscrollScrollView, which forwards each overscroll to
 * OverscrollHelper together with the child's overscroll range.
 */
package com.handmark.pulltorefresh.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.melnykov.fab.ObservableScrollView;

public class PullToRefreshScrollViewWithScrollListener extends PullToRefreshBase<ScrollView> {

    /**
     * overScrollBy exists only from API 9, matching the version check in createRefreshableView.
     */
    @TargetApi(9)
    final class OverscrollScrollView extends ObservableScrollView {

        public OverscrollScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // Calling super first keeps ScrollView's own overscroll handling, and its result is
            // returned unchanged.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            OverscrollHelper.overScrollBy(PullToRefreshScrollViewWithScrollListener.this, deltaX, scrollX, deltaY, scrollY, getOverscrollRange(), isTouchEvent);

            return returnValue;
        }

        /**
         * How far the first child can scroll beyond the visible area.
         */
        private int getOverscrollRange() {
            // Child height minus the padded viewport, floored at 0: a 1500px child in a 1000px
            // view with 20px top and bottom padding gives 1500 - 960 = 540.
            return (getChildCount() > 0) ? Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop())) : 0;
        }
    }

    public PullToRefreshScrollViewWithScrollListener(Context context) {
        super(context);
    }

    public PullToRefreshScrollViewWithScrollListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollViewWithScrollListener(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshScrollViewWithScrollListener(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView;
        // Older devices get a plain ObservableScrollView with no overscroll hook.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new OverscrollScrollView(context, attrs);
        } else {
            scrollView = new ObservableScrollView(context, attrs);
        }

        // Stretches a short child to fill the viewport.
        scrollView.setFillViewport(true);
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = mRefreshableView.getChildAt(0);
        if (null != scrollViewChild) {
            // Compares against the wrapper's own height: a 1500px child in a 1000px wrapper is
            // ready once scrollY reaches 500; with no child it is never ready.
            return mRefreshableView.getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }
}
