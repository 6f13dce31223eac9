/*
 * A tab host that hides the previous tab's fragment and shows the new one instead of swapping
 * them. Each fragment is created and added only on the first switch to its tab. Later switches
 * just toggle visibility, so fragment state survives tab changes. IllegalStateException thrown
 * while attaching or changing tabs is logged as a warning rather than propagated.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;

import com.bratarel.loginlib.ui.widget.FragmentTabHost;
import com.bratarel.loginlib.util.DebugLog;

public class LazyFragmentTabHost extends FragmentTabHost {
    public LazyFragmentTabHost(Context context) {
        super(context);
    }

    public LazyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            // Attach and tab-change failures of this kind only produce a log entry, and the view
            // carries on.
            super.onAttachedToWindow();
        } catch (IllegalStateException e) {
            // Just ignore.
            DebugLog.w(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        try {
            super.onTabChanged(tabId);
        } catch (IllegalStateException e) {
            // Just ignore.
            DebugLog.w(Log.getStackTraceString(e));
        }

    }

    @Override
    protected FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        // The loop does not stop at a match, so if two tabs share a tag the last one wins.
        for (int i = 0; i < mTabs.size(); i++) {
            TabInfo tab = mTabs.get(i);
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        if (newTab == null) {
            // An unknown tag is treated as an error here rather than as a silent no-op.
            throw new IllegalStateException("No tab known for tag " + tabId);
        }
        // Re-selecting the current tab changes nothing and returns ft as given, which may be null.
        if (mLastTab != newTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            if (mLastTab != null) {
                if (mLastTab.fragment != null) {
                    // Hiding rather than removing keeps the old fragment and its view state in the
                    // fragment manager.
                    ft.hide(mLastTab.fragment);
                }
            }
            if (newTab != null) {
                if (newTab.fragment == null) {
                    // On the first visit the fragment is built from the tab's class and args and
                    // added to the container under the tab's tag.
                    newTab.fragment = Fragment.instantiate(mContext,
                            newTab.clss.getName(), newTab.args);
                    ft.add(mContainerId, newTab.fragment, newTab.tag);
                } else {
                    ft.show(newTab.fragment);
                }
            }
            mLastTab = newTab;
        }
        return ft;
    }
}
