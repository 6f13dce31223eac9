/*
 * Pull-to-refresh RecyclerView that, when enabled, turns vertical swipes into ScrollEvents on
 * SDKEventBus and still leaves touch handling to the superclass. dispatchTouchEvent records the
 * finger's Y on ACTION_DOWN. On ACTION_UP it posts the swipe direction if the finger moved far
 * enough, but only while shouldDispatchScroll finds the list scrollable or the NeedScrollListener
 * asks for events.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bratarel.life.event.ScrollEvent;
import com.bratarel.loginlib.event.SDKEventBus;

/**
 * 带上拉刷新，下拉操作的列表
 */
public class DispatchRefreshRecyclerView extends PullToRefreshRecyclerView{

  private float lastTouchY = 0;
  private boolean sendTouchOrientationEnabled;
  /**
   * Taken from the refreshable view on first use and then cached; the cast requires a
   * LinearLayoutManager.
   */
  private LinearLayoutManager layoutManager;
  private NeedScrollListener needScrollListener;

  public DispatchRefreshRecyclerView(Context context) {
    super(context);
  }

  public DispatchRefreshRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DispatchRefreshRecyclerView(Context context, PullToRefreshBase.Mode mode) {
    super(context, mode);
  }

  public DispatchRefreshRecyclerView(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle style) {
    super(context, mode, style);
  }

  /**
   * 控制是否发送滚动的事件
   * @param sendTouchOrientionEnabled
   */
  public void setSendTouchOrientionEnable(boolean sendTouchOrientionEnabled) {
    this.sendTouchOrientationEnabled = sendTouchOrientionEnabled;
  }

  public void setNeedScrollListener(NeedScrollListener needScrollListener) {
    this.needScrollListener = needScrollListener;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if(sendTouchOrientationEnabled){
        /* 列表滑到底部的时候不分发回退事件 */
      if(shouldDispatchScroll()) {
        final int action = ev.getAction();
        final float nowY = ev.getY();
        switch (action) {
          case MotionEvent.ACTION_DOWN:
            lastTouchY = nowY;
            break;
          case MotionEvent.ACTION_UP:
            // The distance is truncated before the check, so a move of 8.9 pixels counts as 8 and
            // posts nothing, while 9 or more posts an event. The event carries true when the
            // finger moved up.
            if ((int) Math.abs(lastTouchY - nowY) > 8) {
              SDKEventBus.getDefault().post(new ScrollEvent(nowY < lastTouchY));
            }
            break;
        }
      }
    }
    // Every event still reaches the superclass, so posting never consumes a touch.
    return super.dispatchTouchEvent(ev);
  }

  private boolean shouldDispatchScroll() {
    if(layoutManager == null) {
      layoutManager = (LinearLayoutManager) getRefreshableView().getLayoutManager();
    }
    // True when the first fully visible item is past position 0, when the last adapter item is not
    // fully visible, or when the listener says so. Example: with 10 items all fully on screen,
    // first is 0 and last is 9, so no events are posted unless the listener returns true.
    return layoutManager.findFirstCompletelyVisibleItemPosition() > 0
            || (getRefreshableView().getAdapter() != null
            && layoutManager.findLastCompletelyVisibleItemPosition() != getRefreshableView().getAdapter().getItemCount() - 1)
            || (needScrollListener != null && needScrollListener.needScroll());
  }

  public interface NeedScrollListener {
    boolean needScroll();
  }

}
