/*
 * Stand-in for this project's addition to the Android-PullToRefresh library: a pull-to-refresh
 * ScrollView whose content (lists) fills the viewport. The child lists keep a drag for their own
 * scrolling through setOnScrollingChildViewListener.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollViewWithListViewChild extends PullToRefreshScrollView {

    public PullToRefreshScrollViewWithListViewChild(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = super.createRefreshableView(context, attrs);
        scrollView.setFillViewport(true);
        return scrollView;
    }
}
