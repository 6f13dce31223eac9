/*
 * Stand-in for the Android-PullToRefresh library's OverscrollHelper. When the refreshable view is
 * flung (not dragged) past its start or end, the pull-to-refresh layout shifts by half the
 * overshoot and springs back once the content is within range again.
 */
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {

    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
                                    int scrollY, int scrollRange, boolean isTouchEvent) {
        if (isTouchEvent || view.isRefreshing()) {
            return;
        }
        boolean vertical = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.VERTICAL;
        int newScroll = vertical ? scrollY + deltaY : scrollX + deltaX;
        if (newScroll < 0 && view.permitsPullFromStart()) {
            view.setHeaderScroll(newScroll / 2);
        } else if (newScroll > scrollRange && view.permitsPullFromEnd()) {
            view.setHeaderScroll((newScroll - scrollRange) / 2);
        } else {
            view.setHeaderScroll(0);
        }
    }
}
