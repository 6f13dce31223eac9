/*
 * Lists promotions in a pull-to-refresh RecyclerView, ten per page. Pull-down and the base refresh
 * reload from offset 0, replace the list and delete the stored promotion push message. Pull-up
 * appends the next page, using the current item count as the offset. After each success, pull-up
 * stays enabled only while the server's total count exceeds the number of items held. Tapping an
 * item passes its kind and data to OpenAdsIntent.
 */
package com.bratarel.life.ui.notice;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.api.callback.BaseApiCallback;
import com.bratarel.life.model.response.ActivityResponse;
import com.bratarel.life.ui.adapter.PromotionAdapter;
import com.bratarel.life.ui.recyclerview.BottomDividerLineItemDecoration;
import com.bratarel.life.util.OpenAdsIntent;
import com.bratarel.life.util.SnappyDBUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.Map;

public class PromotionFragment extends Pull2refreshRecyclerViewFragment<PromotionAdapter> implements PromotionAdapter.ItemClickListener{

    public static final String TAG = "PromotionFragment";
    
    public static PromotionFragment newInstance() {
        return new PromotionFragment();
    }
    
    @Override
    protected boolean hasNavigation() {
        return true;
    }
    
    @Override
    protected void refresh() {
        requestActivities(true, 2);
    }
    
    /**
     * reload chooses between replacing and appending, and it also sets the Skip offset in
     * getActivitiesParams; requestType goes to setStateLoading and to the callback.
     */
    public void requestActivities(final boolean reload, int requestType) {
        setStateLoading(requestType);
        ApiClient.requestActivities(this.toString(), new BaseApiCallback<ActivityResponse>(requestType, this, null) {

            @Override
            public void onSuccessImpl(Map<String, String> headers, ActivityResponse responseModel) {
                handleActivitiesResponse(headers, responseModel);
            }

            public void handleActivitiesResponse(Map<String, String> headers, ActivityResponse response) {
                if (!reload) {
                    addAll(response.getData().getItems());
                } else {
                    reset(response.getData().getItems());
                    // The promotion push message is cleared only on a full reload, not when a page
                    // is appended.
                    clearEventsPushMessage();
                }
                setStateNormal();
                // The mode is compared after the list is updated; for example, a total of 25 with
                // 10 held gives BOTH, and once all 25 are held only PULL_FROM_START remains.
                PullToRefreshBase.Mode mode = response.getData().getCount() > getCount() ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START;
                setMode(mode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onRefreshComplete();
            }
        } ,getActivitiesParams(reload));
    }

    @Override
    protected void afterViews() {
        // super.afterViews creates the adapter, view and default divider, so the calls below must
        // follow it.
        super.afterViews();
        getNavigationBar().setTitleText(R.string.notice_preferential);

        setLayoutManager(new LinearLayoutManager(getActivity()));
        // Swaps the base class's default divider for one made with
        // BottomDividerLineItemDecoration.
        removeDefaultItemDecoration();
        addItemDecoration(new BottomDividerLineItemDecoration(getActivity(), R.drawable.divider_order));

        ((PromotionAdapter) getAdapter()).setItemClickListener(this);
    }

    /**
     * Skip is 0 on reset, otherwise the current count; with 10 items held, the next page asks for
     * Skip=10 and Take=10.
     */
    public String getActivitiesParams(boolean reset) {
        StringBuilder sb = new StringBuilder();
        sb.append("application=").append(LoginLibrary.getInstance().sApplication)
                .append("&channel=").append(LifeApplication.getAppChannel())
                .append("&version=").append(LifeApplication.getApplication().getAppCodeName())
                .append("&Status=").append("2")
                .append("&Involved=").append(false)
                .append("&Skip=").append(reset ? 0 : getCount())
                .append("&Take=").append(10);

        return sb.toString();
    }


    /**
     * 清除促销推送消息
     */
    private void clearEventsPushMessage() {
        // Deletes the stored push message under the key "Events".
        SnappyDBUtil.deletePushMessage("Events");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        requestActivities(true, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        requestActivities(false, 1);
    }

    @Override
    public void onItemClick(ActivityResponse.Item item) {
        OpenAdsIntent.openIntent(getActivity(),item.getKind(),item.getData(),false,OpenAdsIntent.NOTIFICATION_NO_ID);
    }
}
