/*
 * Shows the user's lottery records as a paged list with pull-down refresh and pull-up loading of
 * further pages. The pull listeners and refresh() all call requestGetLotteryRecords, which sends
 * the current pageNumber with a page size of 10. On success the adapter is cleared for page 1 and
 * appended to otherwise, and updatePullMode decides whether pull-up stays available; when a
 * pull-up request fails, pageNumber is stepped back one page.
 */
package com.bratarel.life.ui.me;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.LotteryRecordResponse;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.adapter.LotteryRecordAdapter;
import com.bratarel.life.ui.base.AbstractRequestFragment;
import com.bratarel.life.ui.common.EmptyViewFactory;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;

import java.util.HashMap;
import java.util.Map;

public class LotteryRecordFragment extends AbstractRequestFragment {
    private LotteryRecordAdapter recordAdapter;
    private PullToRefreshRecyclerView recyclerView;
    /**
     * The page to request next, starting at 1; the pull listeners change it before each request
     * and the error handlers roll it back.
     */
    private int pageNumber = 1;

    @Override
    protected boolean hasNavigation() {
        return false;
    }

    @Override
    protected int layoutRes() {
        return R.layout.pull_to_refresh_recycler_view;
    }

    @Override
    protected void refresh() {
        // Reloads with the current pageNumber, which is not reset to 1 here.
        requestGetLotteryRecords(2);
    }

    @Override
    protected void afterViews() {
        recyclerView = (PullToRefreshRecyclerView) findViewById(R.id.scroll_view);
        recyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // 下拉刷新
                pageNumber = 1;
                requestGetLotteryRecords(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // 上拉加载更多
                pageNumber += 1;
                requestGetLotteryRecords(1);
            }
        });

        RecyclerView view = recyclerView.getRefreshableView();
        view.addItemDecoration(new DividerLineItemDecoration(getActivity()));
        view.setLayoutManager(new LinearLayoutManager(getActivity()));
        recordAdapter = new LotteryRecordAdapter(getActivity());
        view.setAdapter(recordAdapter);
    }

    /**
     * state is passed unchanged to setStateLoading and to both error handlers; the pull listeners
     * pass 1 and refresh passes 2.
     */
    public void requestGetLotteryRecords(final int state) {
        setStateLoading(state);
        DialogUtil.showLoadingDialog(getActivity());
        ApiClient.requestGetLotteryRecords(getActivity(), new ApiCallback() {

            @Override
            public void onSuccess(Map headers, ResponseModel response) {
                handleLotteryRecords(headers, (LotteryRecordResponse) response);
            }

            @Override
            public void onFailure(int httpStatusCode, Map headers, Throwable error, String extraInfo) {
                // Undoes the increment of a failed pull-up: going from page 2 to 3 and failing
                // returns pageNumber to 2, so the next pull-up asks for page 3 again. A failed
                // pull-down is already on page 1 and is left alone.
                if (state == 1 && pageNumber > 1) {
                    pageNumber -= 1;
                }
                recyclerView.onRefreshComplete();
                DialogUtil.dismissLoadingDialog();
                ResponseErrorHandler.handleNetworkFailureError(httpStatusCode, error, state, getRequestStatusLayout());
            }

            @Override
            public void onApiStatusCode(int statusCode, Map headers, String extraInfo) {
                if (state == 1 && pageNumber > 1) {
                    pageNumber -= 1;
                }
                recyclerView.onRefreshComplete();
                DialogUtil.dismissLoadingDialog();
                ResponseErrorHandler.handleApiStatusError(statusCode, extraInfo, state, getRequestStatusLayout());
            }

            public void handleLotteryRecords(Map<String, String> headers, LotteryRecordResponse response) {
                // An empty items list replaces the normal layout with an empty view whose button
                // opens the home tab of MainActivity and closes this screen.
                if (ListUtil.isEmpty(response.data.items)) {
                    View emptyView = EmptyViewFactory.createEmptyViewWithButton(
                            getActivity(),
                            R.drawable.empty_drawable_order_list,
                            getString(R.string.no_data),
                            getString(R.string.btn_go_home_page),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MainActivity.launchFrom(getActivity(), MainActivity.TAB_INDEX_MAIN);
                                    getActivity().finish();
                                }
                            }
                    );
                    getRequestStatusLayout().setNormalLayoutView(emptyView);
                } else {
                    // Page 1 replaces the list and later pages append, so a pull-down does not
                    // duplicate rows already shown.
                    if (pageNumber == 1) {
                        recordAdapter.clearData();
                    }
                    recordAdapter.addData(response.data.items);
                    recordAdapter.notifyDataSetChanged();
                }
                // Runs for empty and non-empty results alike, using the total count reported by
                // the server.
                updatePullMode(response.data.count, pageNumber);
                recyclerView.onRefreshComplete();
                DialogUtil.dismissLoadingDialog();
                setStateNormal();
            }
        }, getParams());
    }

    /**
     * @param count Total count
     * @param page  current page
     */
    private void updatePullMode(int count, int page) {
        // The page size 10 here must match pageSize in getParams. When StringUtil.hasNextPage
        // reports no further page, only pull-down is allowed; otherwise both directions are
        // enabled.
        if (!StringUtil.hasNextPage(count, page, 10)) {
            recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            recyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    public String getParams() {
        Map<String, Object> params = new HashMap<>();
        // pageNumber is read when the request is built, so the listeners must change it before
        // calling requestGetLotteryRecords.
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 10);
        return StringUtil.mapToString(params);
    }
}
