/*
 * Hosts one fragment per tab, each in its own child FrameLayout with a generated id. Tabs are
 * switched by hiding the old container and showing the new one, so fragments are never removed.
 * setup must run before addTab, because addTab uses the stored context and fragment manager.
 * addTab creates the container, records a TabInfo and selects the first tab added. setCurrentTab
 * resolves the tag of the chosen tab, and doTabChanged creates that tab's fragment the first time
 * it is shown. mCurrentTab holds the selected index and mLastTab the TabInfo now shown.
 */
package com.bratarel.life.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * 每个 tab 的 Fragment 放在各自的 FrameLayout 容器中，切换时只切换容器的可见性。
 */
public class YetAnotherFragmentTabHost extends FrameLayout {

    protected FragmentManager mFragmentManager;
    protected TabInfo mLastTab;
    /**
     * Starts at -1, so selecting index 0 is not mistaken for the current tab.
     */
    protected int mCurrentTab;
    protected Context mContext;
    protected final ArrayList<TabInfo> mTabs = new ArrayList<>();

    public YetAnotherFragmentTabHost(Context context) {
        super(context);
        mCurrentTab = -1;
    }

    public YetAnotherFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCurrentTab = -1;
    }

    public YetAnotherFragmentTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCurrentTab = -1;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public YetAnotherFragmentTabHost(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mCurrentTab = -1;
    }

    public void setup(Context context, FragmentManager manager) {
        mContext = context;
        mFragmentManager = manager;
    }

    /**
     * Add a tab.
     *
     * @param tag the tag of the tab
     * @param clss the class to add
     * @param args will be passed to fragment.arguments
     */
    public void addTab(String tag, Class<?> clss, Bundle args) {
        FrameLayout container = new FrameLayout(mContext);
        // The fragment manager places fragments by container id, so each container needs its own
        // generated id.
        container.setId(generateViewId());
        addView(container);

        TabInfo info = new TabInfo(tag, clss, args, container);
        mTabs.add(info);

        // A fragment restored under this tag points at an old container id, so drop it.
        Fragment restored = mFragmentManager.findFragmentByTag(tag);
        if (restored != null) {
            // Executed at once, so the old fragment is gone before a fragment with the same tag is
            // added in doTabChanged.
            mFragmentManager.beginTransaction().remove(restored).commit();
            mFragmentManager.executePendingTransactions();
        }

        // Only the first tab is selected automatically. Later tabs get a container but no fragment
        // until they are selected.
        if (mTabs.size() == 1) {
            // set first tab as current
            setCurrentTab(0);
        }

    }

    /**
     * Set the tab to display.
     *
     * @param index the index of tab to display
     */
    public void setCurrentTab(int index) {
        // An out-of-range index, or the index already current, returns with no change.
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        if (index == mCurrentTab) {
            return;
        }
        mCurrentTab = index;

        // Passing null lets doTabChanged open its own transaction. It returns null only when the
        // resolved tab is already the one shown.
        FragmentTransaction ft = doTabChanged(getCurrentTabTag(), null);
        if (ft != null) {
            ft.commit();
            mFragmentManager.executePendingTransactions();
        }

    }

    protected FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;

        // The loop does not stop at the first match, so when tags repeat the last matching tab
        // wins.
        for (int i = 0; i < mTabs.size(); i++) {
            TabInfo tab = mTabs.get(i);
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }

        if (newTab == null) {
            throw new IllegalStateException("No tab known for tag " + tabId);
        }

        if (mLastTab != newTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            if (mLastTab != null) {
                if (mLastTab.container != null) {
                    mLastTab.container.setVisibility(View.INVISIBLE);
                }
            }
            // The fragment is created only on first display, with args as its arguments. Later
            // switches only toggle visibility, so the fragment keeps its state.
            if (newTab.fragment == null) {
                newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
                ft.add(newTab.container.getId(), newTab.fragment, newTab.tag);
            }

            newTab.container.setVisibility(View.VISIBLE);
            mLastTab = newTab;
        }

        return ft;
    }

    /**
     * Returns the tag of the current tab.
     *
     * @return the tag of the current tab.
     */
    public String getCurrentTabTag() {
        // Returns null until a tab has been selected.
        if (mCurrentTab >= 0 && mCurrentTab < mTabs.size()) {
            return mTabs.get(mCurrentTab).tag;
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Holds information about a tab
     */
    public static final class TabInfo {
        public final String tag;
        public final Class<?> clss;
        public final Bundle args;
        /**
         * Stays null until the tab is first shown.
         */
        public Fragment fragment;
        public FrameLayout container;

        TabInfo(String _tag, Class<?> _class, Bundle _args, FrameLayout _container) {
            tag = _tag;
            clss = _class;
            args = _args;
            container = _container;
        }
    }

}
