/*
 * Keeps one Fragment per tab and shows only the selected tab's Fragment in the container view.
 * addTab reads mContext, so setup has to come first. While the view is attached, each tab change
 * detaches the previous Fragment and adds or reattaches the new one in a single transaction. On
 * attach, Fragments the FragmentManager restored are matched to tabs by tag, so they are reused
 * rather than added twice.
 */
package com.bratarel.loginlib.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * TabHost 的每个 tab 对应一个 support Fragment，切换 tab 时在 mContainerId 中替换 Fragment。
 * 使用前需调用 setup(Context, FragmentManager, int)。
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    /**
     * Tabs in the order added; doTabChanged searches this list by tag.
     */
    protected final ArrayList<TabInfo> mTabs = new ArrayList<>();
    protected Context mContext;
    protected FragmentManager mFragmentManager;
    protected int mContainerId;
    /**
     * Tab whose Fragment is currently attached, or null before the first switch; doTabChanged
     * compares it by identity.
     */
    protected TabInfo mLastTab;
    /**
     * The caller's listener, called after the host has done its own Fragment switch.
     */
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; onTabChanged only swaps Fragments
     * while it is set.
     */
    private boolean mAttached;

    public static final class TabInfo {
        public final String tag;
        public final Class<?> clss;
        public final Bundle args;
        /**
         * Filled on first selection, or looked up by tag when the FragmentManager has restored it.
         */
        public Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * tab 内容由 Fragment 提供，TabHost 自己的内容区只放一个空 View。
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            // Zero minimum size so the placeholder takes no room in tabcontent.
            v.setMinimumHeight(0);
            return v;
        }
    }

    public FragmentTabHost(Context context) {
        super(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // TabHost.setup() 查找 tabs 与 tabcontent
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // Registers through super, bypassing the override below, which would only store the
        // listener.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        // Storing the caller's listener instead of replacing the host keeps Fragment swapping
        // working; onTabChanged calls it afterwards.
        mOnTabChangeListener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(mContext));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);

        // Before attach the lookup is left to onAttachedToWindow, which scans every tab.
        if (mAttached) {
            // 恢复状态时 Fragment 可能已存在，先分离，等选中时再处理。
            info.fragment = mFragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commit();
            }
        }

        mTabs.add(info);
        // TabHost.addTab selects the first tab added and fires onTabChanged, so the TabInfo must
        // already be in mTabs for doTabChanged to find its tag.
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTab = getCurrentTabTag();

        // 找回已存在的 Fragment；非当前 tab 的先分离。
        FragmentTransaction ft = null;
        for (int i = 0; i < mTabs.size(); i++) {
            TabInfo tab = mTabs.get(i);
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                // The current tab's Fragment stays attached and becomes mLastTab, so doTabChanged
                // sees no change and does not add it again.
                if (tab.tag.equals(currentTab)) {
                    mLastTab = tab;
                } else {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }

        mAttached = true;
        // Reuses the detach transaction so the detaches and the current tab's add share one
        // commit; the result is null only when nothing needed changing.
        ft = doTabChanged(currentTab, ft);
        if (ft != null) {
            ft.commit();
            // Runs the transaction now, so the Fragment's view exists once attachment finishes.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While detached, tab changes only reach the caller's listener; the next attach brings the
        // Fragments up to the current tab.
        mAttached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        // Called even when detached, and after the commit has been requested.
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    /**
     * 分离上一个 tab 的 Fragment，添加或重新附加新 tab 的 Fragment。
     * 返回需要提交的事务；tab 未变化时原样返回 ft。
     */
    protected FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        // No break, so with duplicate tags the last matching tab wins.
        for (int i = 0; i < mTabs.size(); i++) {
            TabInfo tab = mTabs.get(i);
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        if (newTab == null) {
            // A tag never passed to addTab ends here.
            throw new IllegalStateException("No tab known for tag " + tabId);
        }
        // Identity check; reselecting the current tab returns ft untouched.
        if (mLastTab != newTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            if (mLastTab != null && mLastTab.fragment != null) {
                // detach removes the view but keeps the Fragment and its state in the manager, so
                // a later attach restores it.
                ft.detach(mLastTab.fragment);
            }
            if (newTab.fragment == null) {
                // Created by class name with args as its arguments, and tagged with the tab's tag,
                // which is what addTab and onAttachedToWindow look up.
                newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
                ft.add(mContainerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
            mLastTab = newTab;
        }
        return ft;
    }
}
