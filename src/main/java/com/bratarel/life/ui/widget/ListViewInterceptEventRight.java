/*
 * A list view that tells a pull-to-refresh container whether it is scrolled away from its top.
 * Once setRefreshScrollView registers it, isScrollingChildView answers true unless the list is
 * empty or its first item sits at the top.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * ListView的作用主要是拦截PullToRefreshBase的右滑事件
 */
public class ListViewInterceptEventRight extends ListView implements PullToRefreshBase.OnScrollingChildViewListener {
    public ListViewInterceptEventRight(Context context) {
        super(context);
    }

    public ListViewInterceptEventRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInterceptEventRight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 列表是否为空
     */
    private boolean isAdapterEmpty() {
        Adapter adapter = getAdapter();
        return adapter == null || adapter.isEmpty();
    }

    /**
     * 判断容器元素是否处在顶部
     */
    private boolean isListAtTop() {
        if (isAdapterEmpty())
            return true;

        // Only item 0 can be at the top. When it is visible, its view's top is compared with this
        // list's own top, so a child top of 0 and a list top of 0 count as at top.
        if (getFirstVisiblePosition() < 1) {
            View topChild = getChildAt(0);
            if (topChild != null) {
                return topChild.getTop() >= getTop();
            }
        }

        // A later first visible position, or no child view, means not at top.
        return false;
    }

    public void setRefreshScrollView(PullToRefreshBase refreshView) {

        if (refreshView != null) {
            refreshView.setOnScrollingChildViewListener(this);
        }
    }

    /**
     * 当列表顶部并且向右滑动的时候不处理事件
     */
    @Override
    public boolean isScrollingChildView() {
        return !isListAtTop();
    }
}
