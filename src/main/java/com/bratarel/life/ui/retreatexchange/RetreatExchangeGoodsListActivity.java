/*
 * Shows a paged list of the user's return and exchange records, either straight from a product
 * list passed in the launching Intent or by requesting pages from the server, optionally filtered
 * by an order number. Pulling down resets pageNumber to 1 and pulling up advances it; both go
 * through requestList, whose success callback clears the adapter on page 1, feeds it the returned
 * items and turns pull-up loading on or off. A failed request steps pageNumber back so the same
 * page is asked for again. The view setup in onCreate must finish before initData, which may touch
 * the RecyclerView.
 */
package com.bratarel.life.ui.retreatexchange;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ExchangesGetListResponse;
import com.bratarel.life.ui.adapter.MyRetreatExchangeGoodsListAdapter;
import com.bratarel.life.ui.common.EmptyViewFactory;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RetreatExchangeGoodsListActivity extends BaseUiActivity implements View.OnClickListener {

    public static final String INTENT_KEY_ORDER_NO = "orderNo";
    public static final String INTENT_KEY_PRODUCTS_DATA = "products_data";

    /**
     * Wraps the pull-to-refresh list and shows loading and error states; its back and retry
     * buttons are wired in onCreate.
     */
    private RequestStatusLayout requestStatusLayout;
    private PullToRefreshRecyclerView pullToRefreshRecyclerView;
    private RecyclerView recyclerView;

    // data
    private String orderNo;
    /**
     * Set only from the launching Intent; when present the list is shown without a first network
     * request.
     */
    private ArrayList<ExchangesGetListResponse.Data.Item> products;
    private final int pageSize = 10;
    /**
     * 1-based page counter shared by the pull listeners, the response callbacks and
     * buildRequestParams; it is moved before a request is sent and undone on failure.
     */
    private int pageNumber = 1;

    // adapter
    private MyRetreatExchangeGoodsListAdapter adapter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, RetreatExchangeGoodsListActivity.class));
    }

    /**
     * A null products list adds no extra, so the activity falls back to fetching from the server,
     * filtered by orderNo when it is non-empty.
     */
    public static void launch(Context context, String orderNo, ArrayList<ExchangesGetListResponse.Data.Item> products) {
        Intent intent = new Intent(context, RetreatExchangeGoodsListActivity.class);
        intent.putExtra(INTENT_KEY_ORDER_NO, orderNo);
        if (products != null) {
            intent.putParcelableArrayListExtra(INTENT_KEY_PRODUCTS_DATA, products);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestStatusLayout = new RequestStatusLayout(getContext());
        requestStatusLayout.setNormalLayoutRes(R.layout.pull_to_refresh_recycler_view);
        requestStatusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestStatusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view passes the same loading state value, 2, as the first
                // load in initData.
                requestList(2);
            }
        });
        // The normal layout must be set and attached before initPullToRefresh, which looks up
        // R.id.scroll_view in the content view.
        setContentView(requestStatusLayout);
        initPullToRefresh();
        initData();
        NavigationBarUtil.setTitleText(this, "我的退换货");
    }

    @Override
    public void onClick(View v) {

    }

    private void initPullToRefresh() {
        pullToRefreshRecyclerView = (PullToRefreshRecyclerView) findViewById(R.id.scroll_view);
        pullToRefreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // A refresh always restarts from page 1; the response handler then clears the old
                // rows before setting the new ones.
                pageNumber = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Advanced before the request so buildRequestParams sends the next page; the
                // failure callbacks undo this.
                pageNumber++;
                loadData();
            }
        });
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = pullToRefreshRecyclerView.getRefreshableView();
        // Handed to the pull-to-refresh widget as the view for an empty list.
        View emptyView = EmptyViewFactory.createEmptyView(getContext(), R.drawable.empty_drawable_retreat_exchange, R.string.exchange_my);
        pullToRefreshRecyclerView.setEmptyView(emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerLineItemDecoration(this, R.drawable.divider_order));
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            this.orderNo = intent.getStringExtra(INTENT_KEY_ORDER_NO);
            // Null when launch(Context), or launch with a null list, was used, which sends
            // initData to the server request below.
            this.products = intent.getParcelableArrayListExtra(INTENT_KEY_PRODUCTS_DATA);
        }
        if (this.products != null) {
            ensureAdapter();
            adapter.setData(products);
            adapter.notifyDataSetChanged();
        } else {
            requestList(2);
        }
    }

    private void updatePullMode(long count) {
        // StringUtil.hasNextPage decides from the total count, the current page and the page size
        // of 10 whether more rows exist; without a next page the pull-up gesture is turned off.
        boolean hasNextPage = StringUtil.hasNextPage(count, pageNumber, pageSize);
        if (!hasNextPage) {
            // no more pages: only allow pulling down to refresh
            if (pullToRefreshRecyclerView != null) {
                pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        } else {
            pullToRefreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Creates and attaches the adapter once; callers run it before each use, so whichever path
     * comes first, intent data or a response, finds it ready.
     */
    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new MyRetreatExchangeGoodsListAdapter(this);
            recyclerView.setAdapter(adapter);
        }
    }

    private void loadData() {
        // Pull gestures pass loading state 1, while the first load and retry pass 2; the value is
        // only handed to requestStatusLayout and ResponseErrorHandler.
        requestList(1);
    }

    private void requestList(final int state) {
        requestStatusLayout.setStateLoading(state);
        ApiClient.requestMyRetreatExchangeList(toString(), new ApiCallback() {
            @Override
            public void onSuccess(Map map, ResponseModel model) {
                handleResponse(map, (ExchangesGetListResponse) model);
            }

            public void handleResponse(Map<String, String> headers, ExchangesGetListResponse response) {
                ensureAdapter();
                // Page 1 means a first load or a pull-down refresh, so earlier rows are removed
                // before the new page is set.
                if (pageNumber == 1) {
                    adapter.clearData();
                }
                requestStatusLayout.setStateNormal();
                pullToRefreshRecyclerView.onRefreshComplete();
                // Uses the total count from the response so the pull mode reflects whether this
                // page is the last.
                updatePullMode(response.data.count);
                adapter.setData(response.data.items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onApiStatusCode(int statusCode, Map headers, String message) {
                ensureAdapter();
                pullToRefreshRecyclerView.onRefreshComplete();
                // Undoes the increment from onPullUpToRefresh so the next pull-up requests the
                // same page again; for example, a failed load of page 3 leaves pageNumber at 2.
                // Page 1 never drops below 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                // Hands the loading state value to the shared handler, which updates
                // requestStatusLayout for this error.
                ResponseErrorHandler.handleApiStatusError(statusCode, message, state, requestStatusLayout);
            }

            @Override
            public void onFailure(int statusCode, Map headers, Throwable throwable, String content) {
                ensureAdapter();
                pullToRefreshRecyclerView.onRefreshComplete();
                // Same rollback as for an API status error.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                ResponseErrorHandler.handleNetworkFailureError(statusCode, throwable, state, requestStatusLayout);
            }
        }, buildRequestParams());
    }

    private String buildRequestParams() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("pageSize", pageSize);
        paramsMap.put("pageNumber", pageNumber);
        // orderNo is sent only when it is non-empty, so launches without one request the full
        // list.
        if (!StringUtil.isEmpty(orderNo)) {
            paramsMap.put("orderNo", orderNo);
        }
        return StringUtil.mapToString(paramsMap);
    }

}
