/*
 * A list view that tells a pull-to-refresh container whether a finger is down on a non-empty list.
 * onTouchEvent records the touch state before the list's normal handling. isScrollingChildView
 * reports that state once setRefreshScrollView has registered this list as the container's
 * listener.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 拦截左滑事件
 */
public class ListViewInterceptEventLeft extends ListView implements PullToRefreshBase.OnScrollingChildViewListener {

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, and reset to false by any touch
     * event that arrives while the list is empty.
     */
    private boolean isTouchDown;

    public ListViewInterceptEventLeft(Context context) {
        super(context);
    }

    public ListViewInterceptEventLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInterceptEventLeft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The state is recorded whatever the list's own handling then returns.
        updateTouchState(ev);
        return super.onTouchEvent(ev);
    }

    private void updateTouchState(MotionEvent ev) {
        // While the list is empty or has no adapter, the flag is cleared so the gesture is left
        // to the parent.
        if (isAdapterEmpty()) {
            isTouchDown = false;
            return;
        }

        if (ev == null) {
            // A null event leaves the flag unchanged.
            return;
        }

        switch (ev.getAction()) {
            // ACTION_MOVE and all other actions keep the current value, so the flag stays true for
            // the whole gesture.
            case MotionEvent.ACTION_DOWN:
                isTouchDown = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouchDown = false;
                break;
        }
    }

    private boolean isAdapterEmpty() {
        Adapter adapter = getAdapter();
        return adapter == null || adapter.isEmpty();
    }

    public void setRefreshScrollView(PullToRefreshBase refreshView) {

        if (refreshView != null) {
            refreshView.setOnScrollingChildViewListener(this);
        }
    }


    @Override
    public boolean isScrollingChildView() {
        return isTouchDown;
    }
}
