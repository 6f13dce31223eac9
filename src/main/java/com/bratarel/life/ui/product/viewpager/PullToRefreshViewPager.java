/*
 * Plugs a vertical pager into the pull-to-refresh base, which builds the pager through
 * createRefreshableView and asks the two isReadyForPull methods whether a pull from the top or the
 * bottom may begin. A pull from the top is allowed only on the first page. When the pager's first
 * child wraps a ScrollView, it is also allowed only while that ScrollView is scrolled to its top.
 * A pull from the bottom is allowed on the last page, and with no adapter set neither pull is
 * allowed.
 */
package com.bratarel.life.ui.product.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bratarel.life.R;
import com.bratarel.loginlib.util.DebugLog;

public class PullToRefreshViewPager extends PullToRefreshBase<VerticalViewPager> {

    public PullToRefreshViewPager(Context context) {
        super(context);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * the refreshable view is a vertical view pager
     * @return {@link Orientation#VERTICAL}
     */
    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected VerticalViewPager createRefreshableView(Context context, AttributeSet attrs) {
        VerticalViewPager viewPager = new VerticalViewPager(context, attrs);
        // Gives the pager a fixed id from resources.
        viewPager.setId(R.id.viewpager);
        return viewPager;
    }

    @Override
    protected boolean isReadyForPullStart() {
        VerticalViewPager vp = getRefreshableView();
        PagerAdapter adapter = vp.getAdapter();
        if (adapter != null) {
            return vp.getCurrentItem() == 0 && isScrollViewAtTop();
        }

        return false;
    }

    /**
     * Returns true unless a ScrollView is found in the expected place with a non-zero scroll
     * offset. Errors while looking are logged and are also treated as being at the top.
     */
    private boolean isScrollViewAtTop() {
        try {
            // first child of the view pager, if it is a view group
            View child = getRefreshableView().getChildAt(0);
            if (child instanceof ViewGroup) {
                // only a ScrollView as its first child is checked for its scroll position
                View childChild = ((ViewGroup) child).getChildAt(0);
                if (childChild instanceof ScrollView) {

                    return childChild.getScrollY() == 0;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
        }
        return true;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        VerticalViewPager vp = getRefreshableView();
        PagerAdapter adapter = vp.getAdapter();
        if (adapter != null) {
            // With five pages, only current item 4 is ready.
            return vp.getCurrentItem() == adapter.getCount() -1;
        }
        return false;
    }
}
