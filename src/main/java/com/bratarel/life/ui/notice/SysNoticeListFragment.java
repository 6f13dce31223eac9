/*
 * Shows system notices in a pull-to-refresh recycler view under a navigation title, paging through
 * the server ten at a time. Every load goes through requestNoticeList. refresh() and pull-down
 * reload from offset zero, replace the list and clear stored push messages, while pull-up appends
 * the next page starting at the current count. After each response the pull mode is set from the
 * server's total, so pull-up stays available only while items remain. Tapping an item opens its
 * detail activity.
 */
package com.bratarel.life.ui.notice;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.api.callback.BaseApiCallback;
import com.bratarel.life.model.response.SysNoticeResponse;
import com.bratarel.life.ui.adapter.SysNoticeAdapter;
import com.bratarel.life.ui.recyclerview.BottomDividerLineItemDecoration;
import com.bratarel.life.util.SnappyDBUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.Map;

public class SysNoticeListFragment extends Pull2refreshRecyclerViewFragment<SysNoticeAdapter> implements SysNoticeAdapter.ItemClickListener {

    public static final String TAG = "SysNoticeListFragment";

    /**
     * Runs after the superclass builds its views. It swaps the default item decoration for a
     * bottom divider and registers this fragment as the adapter's click listener, so onItemClick
     * receives taps.
     */
    @Override
    protected void afterViews() {
        super.afterViews();
        getNavigationBar().setTitleText(R.string.notice_sys);
        setLayoutManager(new LinearLayoutManager(getActivity()));
        removeDefaultItemDecoration();
        addItemDecoration(new BottomDividerLineItemDecoration(getActivity(), R.drawable.divider_order));
        ((SysNoticeAdapter) getAdapter()).setItemClickListener(this);

    }

    /**
     * Full reload from offset zero with loading state 2; the pull gestures below pass 1.
     */
    @Override
    protected void refresh() {
        requestNoticeList(true, 2);
    }

    public static SysNoticeListFragment newInstance() {
        return new SysNoticeListFragment();
    }

    /**
     * refresh chooses both the query offset and whether results replace or extend the list;
     * stateLoading goes unchanged to setStateLoading and to the callback.
     */
    public void requestNoticeList(final boolean refresh, final int stateLoading) {
        setStateLoading(stateLoading);
        ApiClient.requestSysNotice(toString(), new BaseApiCallback<SysNoticeResponse>(stateLoading, SysNoticeListFragment.this, null) {
            @Override
            public void onSuccessImpl(Map<String, String> headerMap, SysNoticeResponse response) {
                handleResponse(headerMap, response);
            }

            public void handleResponse(Map<String, String> headerMap, SysNoticeResponse response) {
                if (!refresh) {
                    SysNoticeListFragment.this.addAll(response.getData().getItems());
                } else {
                    SysNoticeListFragment.this.reset(response.getData().getItems());
                    SysNoticeListFragment.this.clearPushMessages();
                }
                SysNoticeListFragment.this.setStateNormal();
                // Example: server count 25 with 20 items loaded gives BOTH, allowing another
                // pull-up; once all 25 are loaded it falls back to PULL_FROM_START.
                PullToRefreshBase.Mode mode = response.getData().getCount() > SysNoticeListFragment.this.getCount() ? PullToRefreshBase.Mode.BOTH
                        : PullToRefreshBase.Mode.PULL_FROM_START;
                SysNoticeListFragment.this.setMode(mode);
            }

            @Override
            public void onFinish() {
                // Runs when the request ends, so the pull indicator stops after each request.
                super.onFinish();
                SysNoticeListFragment.this.onRefreshComplete();
            }
        }, buildQueryParams(refresh));
    }

    /**
     * Example: a pull-up with 10 items loaded sends Skip=10&Take=10, while any refresh sends
     * Skip=0, so a refresh always reloads the first page.
     */
    private String buildQueryParams(boolean isRefresh) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("application=").append(LoginLibrary.getInstance().sApplication);
        paramBuilder.append("&Skip=").append(isRefresh ? 0 : getCount());
        paramBuilder.append("&Take=").append(10);
        paramBuilder.append("&MemberKind=").append("Member");
        paramBuilder.append("&Include=Content");
        return paramBuilder.toString();
    }

    private void clearPushMessages() {
        SnappyDBUtil.deletePushMessage("Messages", "MessageDetails");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        requestNoticeList(true, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        requestNoticeList(false, 1);
    }

    @Override
    protected boolean hasNavigation() {
        return true;
    }

    @Override
    protected int layoutRes() {
        return R.layout.pull_to_refresh_recycler_view;
    }

    @Override
    public void onItemClick(SysNoticeResponse.Item item) {
        SysNoticeDetailActivity.start(getActivity(),item);
    }
}
