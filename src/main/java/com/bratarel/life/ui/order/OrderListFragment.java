/*
 * Loads one tab's orders page by page, filtered by the TabKind from the fragment arguments. The
 * orders go into a pull-to-refresh RecyclerView wrapped in a RequestStatusLayout that shows
 * loading and error states. pageNumber is shared state: requestRefreshData resets it to 1,
 * loadNextPage raises it, and the failure callbacks undo that raise; clearAdapterIfFirstPage reads
 * it to decide whether to clear. For the all, NeedPay and Processing kinds, the fragment collects
 * the ids from OrderStateChangedEvent and refreshes on resume if any of those orders is currently
 * loaded. The statusContainer int goes to the status layout and the error handlers, and its bit 2
 * also resets the processing count on failure.
 */
package com.bratarel.life.ui.order;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.event.OrderStateChangedEvent;
import com.bratarel.life.model.enums.TabKind;
import com.bratarel.life.model.response.OrderListResponse;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.adapter.OrderListAdapter;
import com.bratarel.life.ui.common.EmptyViewFactory;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.OrderListFragmentClickListener;

public class OrderListFragment extends BaseFragment {
    public static final String TAG = "OrderListFragment";
    /**
     * Same key the hosting activity uses when it builds each tab's argument bundle.
     */
    public static final String KEY_ARGUMENT_TAB_KIND = "tab_kind";

    private TabKind tabKind;
    private PullToRefreshRecyclerView pullToRefresh;
    private RecyclerView recyclerView;
    private RequestStatusLayout statusLayout;

    /**
     * Sent with every request and also used by StringUtil.hasNextPage to decide whether pull-up
     * stays enabled.
     */
    private final int pageSize = 10;
    private int pageNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // tabKind stays null when there are no arguments, and also for the all-orders tab.
            tabKind = (TabKind) bundle.getSerializable(KEY_ARGUMENT_TAB_KIND);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusLayout = new RequestStatusLayout(getActivity());
        statusLayout.setNormalLayoutRes(R.layout.pull_to_refresh_recycler_view);
        statusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRefreshData(2);
            }
        });

        View emptyView = EmptyViewFactory.createEmptyViewWithButton(getActivity(),
                R.drawable.empty_drawable_order_list,
                R.string.order_list_empty_text,
                R.string.btn_go_home_page,
                OrderListFragmentClickListener.create(this));
        initList(statusLayout, emptyView);
        requestRefreshData(2);
        // The isRegistered check prevents a second registration when the view is recreated while
        // the fragment lives on, because unregistering happens only in onDestroy.
        if ((tabKind == null || tabKind == TabKind.NeedPay || tabKind == TabKind.Processing)
                && !SDKEventBus.getDefault().isRegistered(this)) {
            SDKEventBus.getDefault().register(this);
        }
        return statusLayout;
    }

    private void launchMain(View v) {
        MainActivity.launchFrom(getActivity(), MainActivity.TAB_INDEX_MAIN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView, which outlives view recreation.
        if (SDKEventBus.getDefault().isRegistered(this)) {
            SDKEventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfOrdersChanged();
    }

    /**
     * Ids of orders whose state changed while this fragment was registered; onEvent fills it and
     * refreshIfOrdersChanged drains it.
     */
    private Set<Long> pendingOrderIds = new HashSet<>();

    /**
     * Refreshes at most once, and only if a pending id is among the loaded orders. For example,
     * pending {7} with loaded ids 3 and 7 gives one refresh. The set is cleared in every case, so
     * changes to orders that are not on screen are dropped.
     */
    private void refreshIfOrdersChanged() {
        if (pendingOrderIds.size() > 0 && adapter != null) {
            List<OrderListResponse.Data.Order> orders = adapter.getData();
            if (orders != null) {
                for (int i = 0; i < orders.size(); i++) {
                    if (pendingOrderIds.contains(orders.get(i).id)) {
                        requestRefreshData(2);
                        break;
                    }
                }
            }
        }
        pendingOrderIds.clear();
    }

    private void initList(View parent, View emptyView) {
        pullToRefresh = (PullToRefreshRecyclerView) parent.findViewById(R.id.scroll_view);
        pullToRefresh.setEmptyView(emptyView);
        pullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                reloadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadNextPage();
            }
        });
        recyclerView = pullToRefresh.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerLineItemDecoration(getActivity(), R.drawable.divider_order));
    }

    private void reloadFirstPage() {
        requestRefreshData(1);
    }

    /**
     * Any refresh starts again from page 1. Gesture refreshes pass 1, while calls from the
     * activity, the retry button and first creation pass 2.
     */
    public void requestRefreshData(int statusContainer) {
        pageNumber = 1;
        requestOrders(statusContainer);
    }

    private void finishRefresh() {
        pullToRefresh.onRefreshComplete();
    }

    /**
     * The page is raised before the request is sent. The failure callbacks lower it again, so a
     * failed load of page 3 leaves pageNumber at 2.
     */
    private void loadNextPage() {
        pageNumber++;
        requestOrders(1);
    }

    private void requestOrders(final int statusContainer) {
        statusLayout.setStateLoading(statusContainer);
        // The fragment's toString() is passed as the request tag.
        ApiClient.requestGetOrderList(this.toString(),
                tabKind,
                buildQueryParams(),
                new ApiCallback<OrderListResponse>() {
                    @Override
                    public void onSuccess(Map<String, String> headers, OrderListResponse responseData) {
                        onOrdersLoaded(headers, responseData);
                    }

                    // ensureAdapter must run first, because the steps after it use adapter. The
                    // adapter is cleared only for page 1, before the new items are set.
                    public void onOrdersLoaded(Map<String, String> headers, final OrderListResponse responseData) {
                        ensureAdapter();
                        // data.count is treated as the total row count when deciding whether a
                        // next page exists.
                        updateLoadMode(responseData.data.count);
                        clearAdapterIfFirstPage();
                        updateProcessingCount(responseData.data.count);
                        adapter.setData(responseData.data.items);
                        finishRefresh();
                        statusLayout.setStateNormal();
                    }

                    @Override
                    public void onFailure(int errorCode, Map<String, String> headers, Throwable e, String responseString) {
                        ensureAdapter();
                        finishRefresh();
                        // Undoes the increment from loadNextPage; page 1 is never lowered below 1.
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                        ResponseErrorHandler.handleNetworkFailureError(errorCode, e, statusContainer, statusLayout);
                        // Only calls that had bit 2 set (value 2 or 3) reset the processing count
                        // to 0.
                        if ((statusContainer & 2) == 2) {
                            updateProcessingCount(0);
                        }
                    }

                    @Override
                    public void onApiStatusCode(int statusCode, Map<String, String> headers, String message) {
                        ensureAdapter();
                        finishRefresh();
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                        ResponseErrorHandler.handleApiStatusError(statusCode, message,
                                statusContainer, statusLayout);
                        if ((statusContainer & 2) == 2) {
                            updateProcessingCount(0);
                        }
                    }
                });
    }

    private OrderListAdapter adapter;

    /**
     * Creates one adapter per fragment lifetime. It reattaches that adapter whenever the current
     * RecyclerView, for example after view recreation, is not showing it.
     */
    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new OrderListAdapter(this);
        }
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    private void clearAdapterIfFirstPage() {
        if (pageNumber == 1) {
            adapter.clean();
        }
    }

    private void updateLoadMode(int rows) {
        // With no next page, only pull-down is allowed; otherwise pull-up loads the next page as
        // well.
        if (!StringUtil.hasNextPage(rows, pageNumber, pageSize)) {
            if (pullToRefresh != null) {
                pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            pullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void updateProcessingCount(int count) {
        // Updates the count only for the Processing kind, and only while the host is an
        // OrderListActivity, so the cast below cannot fail.
        if (tabKind == TabKind.Processing && OrderListActivity.class.isInstance(getActivity())) {
            OrderListActivity activity = (OrderListActivity) getActivity();
            activity.setProcessingOrderCount(count);
        }
    }

    /**
     * pageNumber is read at call time, so it reflects any increment or reset made just before the
     * request.
     */
    private String buildQueryParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        params.put("isPage", true);
        return StringUtil.mapToString(params);
    }

    /**
     * Only records the changed order id; the refresh waits until refreshIfOrdersChanged runs in
     * onResume.
     */
    public void onEvent(OrderStateChangedEvent orderStateChangedEvent) {
        pendingOrderIds.add(orderStateChangedEvent.orderId);
    }

    /**
     * Static bridge that lets an outside click listener reach the private launchMain.
     */
    public static void launchMainFrom(OrderListFragment orderListFragment, View view) {
        orderListFragment.launchMain(view);
    }
}
