/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
 * registry serves. A LinearLayout around the refreshable view: dragging past a threshold while the
 * content is at its start (isReadyForPullStart) or end (isReadyForPullEnd) calls the refresh
 * listener, and the layout counts as refreshing until onRefreshComplete. No loading header is
 * drawn; the content follows the finger and springs back on release.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final float FRICTION = 2.0f;
    private static final int PULL_THRESHOLD_DP = 64;

    protected T mRefreshableView;

    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode;
    private boolean mRefreshing;
    private boolean mIsBeingDragged;
    private float mInitialMotion, mLastMotion, mInitialOpposite;
    private int mTouchSlop;
    private int mPullThreshold;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnScrollingChildViewListener mScrollingChildViewListener;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    /**
     * No loading layout is drawn here, so the animation style has nothing to style.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    /**
     * Unlike the library, which reads its ptrMode attribute here, the XML attributes go only to
     * the refreshable view, so the mode stays PULL_FROM_START unless setMode or the Mode
     * constructor changes it.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(isVertical() ? VERTICAL : HORIZONTAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullThreshold = Math.round(PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        addViewInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        // The layout snaps straight back here, whereas the library scrolls smoothly back to the
        // start and resets its loading layout.
        setHeaderScroll(0);
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final void setOnScrollingChildViewListener(OnScrollingChildViewListener listener) {
        mScrollingChildViewListener = listener;
    }

    /**
     * Children declared inside this layout in XML go into the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // A child that is scrolling its own content keeps the gesture.
                if (!mIsBeingDragged && (mScrollingChildViewListener == null
                        || !mScrollingChildViewListener.isScrollingChildView())) {
                    checkStartDrag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the touch: follow it only if a pull could start from here.
                if (isReadyForPullStart() || isReadyForPullEnd()) {
                    startTracking(event);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(event);
                }
                if (mIsBeingDragged) {
                    mLastMotion = primary(event);
                    setHeaderScroll(pullScroll());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    boolean released = event.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(pullScroll()) >= mPullThreshold;
                    // The content snaps back even when a refresh starts, whereas the library keeps
                    // its loading header in view until onRefreshComplete.
                    setHeaderScroll(0);
                    if (released) {
                        startRefresh();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void startTracking(MotionEvent event) {
        mIsBeingDragged = false;
        mInitialMotion = mLastMotion = primary(event);
        mInitialOpposite = isVertical() ? event.getX() : event.getY();
    }

    private void checkStartDrag(MotionEvent event) {
        float diff = primary(event) - mLastMotion;
        float oppositeDiff = (isVertical() ? event.getX() : event.getY()) - mInitialOpposite;
        if (Math.abs(diff) <= mTouchSlop || Math.abs(diff) <= Math.abs(oppositeDiff)) {
            return;
        }
        if (diff > 0 && permitsPullFromStart() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
        } else if (diff < 0 && permitsPullFromEnd() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
        } else {
            return;
        }
        mLastMotion = primary(event);
        mIsBeingDragged = true;
    }

    /**
     * Negative while pulling from the start, positive while pulling from the end.
     */
    private int pullScroll() {
        float pulled = mCurrentMode == Mode.PULL_FROM_START
                ? Math.min(mInitialMotion - mLastMotion, 0) : Math.max(mInitialMotion - mLastMotion, 0);
        return Math.round(pulled / FRICTION);
    }

    private void startRefresh() {
        mRefreshing = true;
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private float primary(MotionEvent event) {
        return isVertical() ? event.getY() : event.getX();
    }

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    final boolean permitsPullFromStart() {
        return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
    }

    final boolean permitsPullFromEnd() {
        return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
    }

    final void setHeaderScroll(int value) {
        if (isVertical()) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Implemented by a child list that may claim a drag for its own scrolling.
     */
    public interface OnScrollingChildViewListener {
        boolean isScrollingChildView();
    }
}
