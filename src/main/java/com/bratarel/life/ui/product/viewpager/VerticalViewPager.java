/*
 * Gives each adapter page one full-size child placed at y = position × height, and moves between
 * pages by scrolling the whole group vertically. Pages are created in dataSetChanged and matched
 * to child views through positionOf. onInterceptTouchEvent decides whether a gesture belongs to a
 * child or to the pager. onTouchEvent drags the scroll offset, and on release passes it to
 * determineTargetPage and then settleTo. The settle animation runs on the Scroller and advances
 * frame by frame in computeScroll, while the listener hears of page selection, scroll state and
 * offsets.
 */
package com.bratarel.life.ui.product.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages stacked vertically, each one screen high: the product info page, then the graphic-details
 * page below it. A vertical drag moves between pages only once the content under the finger
 * cannot scroll further that way; the drag then settles on the nearer page, or on the page a
 * fling points at.
 */
public class VerticalViewPager extends ViewGroup {
    /**
     * These values are what onPageScrollStateChanged receives.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;
    private static final int SETTLE_DURATION = 400;//ms
    /**
     * The minimum finger travel for a fling to count. The constructor converts it to pixels, so at
     * density 2 it is 50 px.
     */
    private static final int MIN_FLING_DISTANCE_DP = 25;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    // Key objects from instantiateItem, by position.
    private final List<Object> items = new ArrayList<>();
    /**
     * The page in view once settled; its scroll offset is currentItem × height.
     */
    private int currentItem;
    private OnPageChangeListener pageChangeListener;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int minFlingDistance;

    /**
     * Taken on ACTION_DOWN; lastMotionY then moves along with each drag step.
     */
    private float initialMotionX;
    private float initialMotionY;
    private float lastMotionY;
    private boolean isBeingDragged;
    // Set for the rest of a gesture that the content under the finger scrolls itself.
    private boolean isUnableToDrag;
    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * An adapter's notifyDataSetChanged reaches dataSetChanged through this observer.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingDistance = (int) (MIN_FLING_DISTANCE_DP * getResources().getDisplayMetrics().density);
    }

    /**
     * The observer is attached before the first sync, so later adapter notifications also reach
     * this pager.
     */
    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        adapter.setObserver(observer);
        dataSetChanged();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Pages past the new count are destroyed and missing ones created; existing pages are kept.
     */
    private void dataSetChanged() {
        // With three pages kept and a new count of 2, page 2 is destroyed; with a count of 4, page
        // 3 is created.
        int count = adapter.getCount();
        while (items.size() > count) {
            int last = items.size() - 1;
            // Pages are removed from the end, so the earlier pages keep their positions.
            adapter.destroyItem(this, last, items.remove(last));
        }
        while (items.size() < count) {
            items.add(adapter.instantiateItem(this, items.size()));
        }
        // If the current page is past the end, it moves to the last page, or to 0 when there are
        // no pages, and the scroll follows it.
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
            scrollTo(0, currentItem * getHeight());
        }
        requestLayout();
    }

    /**
     * A linear search; a child that matches no page key gets -1 and is not laid out.
     */
    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured to exactly the pager's own size.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position >= 0) {
                // With a height of 1000, page 1 spans y 1000 to 2000.
                child.layout(0, position * height, width, (position + 1) * height);
            }
        }
        // A new size keeps the current page in view.
        if (changed && scroller.isFinished()) {
            // This is skipped while a settle runs, so the animation is not cut short.
            scrollTo(0, currentItem * height);
        }
    }

    /**
     * Returns true only once a drag has started; from then on the gesture's events go to
     * onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionX = ev.getX();
                initialMotionY = lastMotionY = ev.getY();
                // The refusal applies to one gesture only, so it is cleared on every new touch.
                isUnableToDrag = false;
                // A touch while settling catches the page and drags it on.
                if (scrollState == SCROLL_STATE_SETTLING) {
                    scroller.abortAnimation();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged && !isUnableToDrag) {
                    float dx = ev.getX() - initialMotionX;
                    float dy = ev.getY() - initialMotionY;
                    // A drag is a candidate only past the slop and when it is more vertical than
                    // horizontal. For example, with a slop of 16, dy = -30 and dx = 10 qualify as
                    // a move up.
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                        // The drag is refused when no page lies that way or a child under the
                        // finger can scroll that way; that child then keeps the gesture until it
                        // ends.
                        if (!hasPageTowards(dy) || canScroll(this, false, (int) dy, (int) ev.getX(), (int) ev.getY())) {
                            isUnableToDrag = true;
                        } else {
                            lastMotionY = ev.getY();
                            startDrag();
                        }
                    } else if (Math.abs(dx) > touchSlop) {
                        isUnableToDrag = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without pages, touches are not consumed.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        // The tracker is obtained here and freed in endDrag, so each gesture has its own.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionX = ev.getX();
                initialMotionY = lastMotionY = ev.getY();
                if (scrollState == SCROLL_STATE_SETTLING) {
                    scroller.abortAnimation();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    float dy = ev.getY() - initialMotionY;
                    // Reached when no child took the gesture, so only whether a page exists that
                    // way is checked.
                    if (Math.abs(dy) > touchSlop && hasPageTowards(dy)) {
                        lastMotionY = ev.getY();
                        startDrag();
                    }
                }
                if (isBeingDragged) {
                    // deltaY is positive when the finger moves up, which scrolls toward the next
                    // page. From lastMotionY 500 to y 480.6, deltaY is 19 and lastMotionY becomes
                    // 481.
                    int deltaY = (int) (lastMotionY - ev.getY());
                    // The fraction left over is kept for the next move.
                    lastMotionY -= deltaY;
                    // The scroll is clamped to 0 through (count - 1) × height; two pages of height
                    // 1000 allow 0 to 1000.
                    int maxScrollY = (adapter.getCount() - 1) * getHeight();
                    scrollTo(0, Math.max(0, Math.min(maxScrollY, getScrollY() + deltaY)));
                    dispatchPageScrolled();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    // The velocity is in pixels per second and is capped at maxFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    // The distance is measured from ACTION_DOWN, not from the last move.
                    int distance = (int) (ev.getY() - initialMotionY);
                    settleTo(determineTargetPage(velocity, distance));
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    // A cancelled drag returns to the current page.
                    settleTo(currentItem);
                }
                endDrag();
                break;
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    /**
     * dy is the finger's movement: negative (up) needs a page below, positive a page above.
     */
    private boolean hasPageTowards(float dy) {
        // With two pages and currentItem 0, dy = -20 gives true and dy = +20 gives false.
        return dy < 0 ? currentItem < adapter.getCount() - 1 : currentItem > 0;
    }

    /**
     * Whether a view under (x, y) can itself scroll for a finger movement of dy.
     */
    private boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            // The topmost child is checked first, and its coordinates are moved into the child's
            // own space, including the parent's scroll.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int childX = x + v.getScrollX() - child.getLeft();
                int childY = y + v.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE
                        && childX >= 0 && childX < child.getWidth()
                        && childY >= 0 && childY < child.getHeight()
                        && canScroll(child, true, dy, childX, childY)) {
                    return true;
                }
            }
        }
        // The pager itself is never tested; only the views below it are.
        if (!checkV) {
            return false;
        }
        // A finger moving down needs content that can scroll up, and the other way round.
        if (v instanceof ExtendedWebView) {
            // ExtendedWebView answers through its own canScrollVertical.
            return ((ExtendedWebView) v).canScrollVertical(-dy);
        }
        // A finger moving down by 30 asks canScrollVertically(-30), meaning whether the content
        // can still scroll up.
        return v.canScrollVertically(-dy);
    }

    private int determineTargetPage(int velocity, int distance) {
        int height = getHeight();
        // This is the page whose top is at or above the current scroll.
        int page = getScrollY() / height;
        // A fling needs both enough speed and enough travel; otherwise the nearer page wins.
        if (Math.abs(velocity) > minFlingVelocity && Math.abs(distance) > minFlingDistance) {
            // A fling up (negative velocity) goes to the lower page.
            return velocity > 0 ? page : page + 1;
        }
        // With height 1000, a scroll of 600 is past the halfway point and goes to page 1; a scroll
        // of 400 stays on page 0.
        return getScrollY() - page * height >= height / 2 ? page + 1 : page;
    }

    private void settleTo(int item) {
        // The target is clamped to an existing page.
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        // With item 1, height 1000 and scrollY 700, the remaining 300 px are animated over 400 ms.
        int dy = item * getHeight() - getScrollY();
        if (dy == 0) {
            // Already in place, so no animation is needed.
            setScrollState(SCROLL_STATE_IDLE);
        } else {
            scroller.startScroll(0, getScrollY(), 0, dy, SETTLE_DURATION);
            setScrollState(SCROLL_STATE_SETTLING);
            // This starts the frame callbacks that drive computeScroll.
            ViewCompat.postInvalidateOnAnimation(this);
        }
        // The listener hears only a real page change, and only after currentItem is updated.
        if (changed && pageChangeListener != null) {
            pageChangeListener.onPageSelected(item);
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each frame moves the scroll, reports the offset and asks for
        // another frame; once it stops, a settle in progress returns to idle.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            dispatchPageScrolled();
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (scrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void startDrag() {
        isBeingDragged = true;
        ViewParent parent = getParent();
        if (parent != null) {
            // Stops ancestors from taking the rest of this gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void endDrag() {
        isBeingDragged = false;
        isUnableToDrag = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void setScrollState(int state) {
        // The listener hears only actual state changes.
        if (scrollState != state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    private void dispatchPageScrolled() {
        int height = getHeight();
        if (pageChangeListener != null && height > 0) {
            // With height 1000 and scrollY 1250, this reports position 1, offset 0.25 and 250 px.
            // The height check avoids dividing by zero before layout.
            int position = getScrollY() / height;
            int offsetPixels = getScrollY() - position * height;
            pageChangeListener.onPageScrolled(position, offsetPixels / (float) height, offsetPixels);
        }
    }
}
