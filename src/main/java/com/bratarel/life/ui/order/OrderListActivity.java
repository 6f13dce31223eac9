/*
 * Shows the user's orders under five top tabs: all, need pay, need ship, need sign and finished.
 * Each tab is an OrderListFragment that gets its TabKind through the "tab_kind" argument. The
 * static tab table is built once, when the class loads, from application string resources. A tab's
 * position in that table is both its index and the suffix of its tag. launchFrom puts an optional
 * TabKind in the intent, and onCreate adds every tab and then selects the matching one. Switching
 * tabs asks the fragment under the new tag to refresh.
 */
package com.bratarel.life.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.model.enums.TabKind;
import com.bratarel.life.ui.widget.LazyFragmentTabHost;
import com.bratarel.life.ui.widget.TopTabView;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.PayManage;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseUiActivity {
    /**
     * Tab table read by both addTab and indexOfKind, so its order decides tab indexes and tags. A
     * null kind stands for the all-orders tab at index 0.
     */
    private static final List<TabItem> tabs = new ArrayList<>();

    static {
        // Runs at class load and calls LifeApplication.getApplication(), so the application object
        // must already exist before this class is first used.
        tabs.add(TabItem.of(null, LifeApplication.getApplication().getString(R.string.tab_order_all)));
        tabs.add(TabItem.of(TabKind.NeedPay, LifeApplication.getApplication().getString(R.string.tab_order_need_pay)));
        tabs.add(TabItem.of(TabKind.NeedShip, LifeApplication.getApplication().getString(R.string.tab_order_need_ship)));
        tabs.add(TabItem.of(TabKind.NeedSign, LifeApplication.getApplication().getString(R.string.tab_order_need_sign)));
        tabs.add(TabItem.of(TabKind.Finished, LifeApplication.getApplication().getString(R.string.tab_order_finished)));
    }

    public static void launchFrom(Context context) {
        launchFrom(context, null);
    }

    /**
     * A null tabKind selects the all-orders tab, because indexOfKind matches null against the
     * entry at index 0.
     */
    public static void launchFrom(Context context, TabKind tabKind) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("tab_kind", tabKind);
        context.startActivity(intent);
    }

    private LazyFragmentTabHost tabHost;
    private TopTabView topTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        View.inflate(getContext(), R.layout.top_tabhost_layout, containerView);
        tabHost = (LazyFragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(getContext(), getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Tags are "OrderListFragment" plus the index, as built in addTab. The lookup
                // returns null when no fragment with that tag is attached yet, and then nothing is
                // refreshed.
                OrderListFragment tabFragment = (OrderListFragment) getSupportFragmentManager().findFragmentByTag(tabId);
                if (tabFragment != null) {
                    tabFragment.requestRefreshData(2);
                }
            }
        });
        for (int i = 0; i < tabs.size(); i++) {
            TabItem item = tabs.get(i);
            addTab(i, item.kind, new TopTabView(getContext(), item.label));
        }
        NavigationBarUtil.setTitleText(this, R.string.title_my_orders);

        // Reads the extra written by launchFrom; it is null when the activity was started without
        // one.
        TabKind tabKind = (TabKind) getIntent().getSerializableExtra("tab_kind");
        System.out.println(tabKind);
        selectTab(tabKind);
    }

    private void selectTab(TabKind tabKind) {
        int index = indexOfKind(tabKind);
        tabHost.setCurrentTab(index);
    }

    private void addTab(int index, TabKind tabKind, View tabIndicator) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tab_kind", tabKind);
        tabHost.addTab(tabHost.newTabSpec("OrderListFragment" + index).setIndicator(tabIndicator),
                OrderListFragment.class, bundle);
    }

    public void setProcessingOrderCount(int count) {
        topTabView.setCount(count);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PayManage.clean();
    }

    /**
     * Compares by identity, which works for enum constants. A kind that has no entry in the table
     * falls back to index 0; for example NeedShip gives 2, while a kind not listed gives 0.
     */
    private int indexOfKind(TabKind kind) {
        for (int i = 0; i < tabs.size(); i++) {
            if (kind == tabs.get(i).kind) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Pairs a tab's filter kind with its label text.
     */
    static final class TabItem {
        TabKind kind;
        String label;

        static TabItem of(TabKind kind, String label) {
            TabItem item = new TabItem();
            item.kind = kind;
            item.label = label;
            return item;
        }
    }
}
