/*
 * Shows the tracking steps for one waybill. onCreate reads the waybill number and reject flag from
 * the intent, places a RequestStatusLayout whose normal content is a pull-to-refresh recycler
 * view, and starts the first load. The initial load and the status layout's retry button call
 * requestLogistics with state 2, while a pull gesture uses state 1. The response's details field
 * holds a JSON string that is cleaned and parsed by Gson into the rows shown. Failures and API
 * error codes go to ResponseErrorHandler with the same loading state and status layout.
 */
package com.bratarel.life.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.LogisticsResponse;
import com.bratarel.life.ui.adapter.LogisticsListAdapter;
import com.bratarel.life.ui.common.EmptyViewFactory;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.ListUtil;

import java.util.Map;

public class LogisticsListActivity extends BaseUiActivity {

    private PullToRefreshRecyclerView refreshView;
    private LogisticsListAdapter adapter;
    private String waybillNo;
    private boolean isReject;

    private RequestStatusLayout statusLayout;

    /**
     * The extras "waybillNo" and "isreject" are read back in onCreate; isReject defaults to false
     * when absent.
     */
    public static void launchFrom(Context context, String waybill, boolean isReject) {
        Intent intent = new Intent(context, LogisticsListActivity.class);
        intent.putExtra("waybillNo", waybill);
        intent.putExtra("isreject", isReject);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationBarUtil.setTitleText(this, "物流查询");
        waybillNo = getIntent().getStringExtra("waybillNo");
        isReject = getIntent().getBooleanExtra("isreject", false);

        adapter = new LogisticsListAdapter(this);

        statusLayout = new RequestStatusLayout(getContext());
        statusLayout.setNormalLayoutRes(R.layout.pull_to_refresh_recycler_view);
        // The status layout's back button closes the screen, and its refresh button reruns the
        // full load.
        statusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadLogistics();
            }
        });
        containerView.addView(statusLayout);

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.scroll_view);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                requestLogistics(1);
            }
        });

        RecyclerView mRecyclerView = refreshView.getRefreshableView();
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.bg_content_white));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerLineItemDecoration decoration = new DividerLineItemDecoration(this);
        decoration.setItemLineGone(true);
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(adapter);
        reloadLogistics();
    }

    private void reloadLogistics() {
        requestLogistics(2);
    }

    private void requestLogistics(final int loadingState) {
        // The same loadingState is also passed to both error handlers below, so the start of the
        // load and its failure handling share one value.
        statusLayout.setStateLoading(loadingState);
        ApiClient.requestGetLogistics(toString(), new ApiCallback<LogisticsResponse>() {

            @Override
            public void onSuccess(Map<String, String> headerMap, LogisticsResponse response) {
                handleLogisticsResponse(headerMap, response);
            }

            public void handleLogisticsResponse(Map<String, String> header, LogisticsResponse response) {
                // The pull indicator stops first. On success the status layout returns to its
                // normal content before the data is checked.
                finishRefresh();
                statusLayout.setStateNormal();
                // A missing data object shows the logistics empty view through showEmptyView.
                if (response.data == null) {
                    showEmptyView();
                    return;
                }
                LogisticsResponse.Data data = response.data;
                // When details is an empty string, neither the adapter nor the view changes, so
                // rows from an earlier load stay on screen.
                if (data.details.length() > 0) {
                    // Strips every backslash so escaped quotes become plain JSON; for example
                    // {\"data\":[]} becomes {"data":[]} before Gson maps it onto Details.
                    String strDetial = data.details.replace("\\", "");
                    Gson gson = new Gson();
                    LogisticsResponse.Data.Details detail = gson.fromJson(strDetial, LogisticsResponse.Data.Details.class);

                    // Clearing first makes each successful load replace the previous rows instead
                    // of appending to them.
                    adapter.clearData();
                    adapter.addDataAndNotifyDataChanged(detail.data);

                    if (ListUtil.isEmpty(detail.data)) {
                        showEmptyView();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headerMap, Throwable throwable, String responseStr) {
                finishRefresh();
                ResponseErrorHandler.handleNetworkFailureError(statusCode, throwable, loadingState, statusLayout);
            }

            @Override
            public void onApiStatusCode(int apiStatusCode, Map<String, String> headerMap, String responseStr) {
                finishRefresh();
                ResponseErrorHandler.handleApiStatusError(apiStatusCode, responseStr, loadingState, statusLayout);
            }
        }, buildQueryParams());
    }

    private void finishRefresh() {
        refreshView.onRefreshComplete();
    }

    /**
     * Sets a logistics empty view as the status layout's normal content; this one view serves both
     * missing data and empty detail lists.
     */
    private void showEmptyView(){
        statusLayout.setNormalLayoutView(EmptyViewFactory.createEmptyView(getContext(), R.drawable.empty_drawable_logistics_list, R.string.logistics_empty_text));
    }

    /**
     * Example: waybill W123 with isReject false gives waybillNo=W123&isReject=false.
     */
    private String buildQueryParams() {
        return "waybillNo=" + waybillNo + "&isReject=" + isReject;
    }
}
