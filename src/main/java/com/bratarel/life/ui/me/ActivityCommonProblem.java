/*
 * Shows a paged list of article categories under the FAQ parent code and opens the chosen
 * category's articles in ActivityCommonProblemArticles. A RequestStatusLayout wraps the list
 * layout and switches between loading, error and normal states. Its refresh button and the
 * pull-down gesture both clear the adapter and call loadCategories, with 2 and 1 as the loading
 * style. Each request asks for ten items starting at the adapter's current count. The callback
 * appends the result, stops the pull indicator and returns the layout to normal.
 */
package com.bratarel.life.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ArticlesCategory;
import com.bratarel.life.ui.adapter.CommonProblemAdapter;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * Business: 常见问题 文章管理
 */
public class ActivityCommonProblem extends BaseUiActivity implements AdapterView.OnItemClickListener {

    /**
     * RequestStatusLayout
     * 请求数据状态布局
     *
     * @see RequestStatusLayout
     */
    private RequestStatusLayout requestStatusLayout;

    /**
     * adapter
     *
     * @see com.bratarel.life.ui.adapter.CommonProblemAdapter
     */
    private CommonProblemAdapter adapter;

    /**
     * pull to refresh listView
     *
     * @see com.handmark.pulltorefresh.library.PullToRefreshListView
     */
    private PullToRefreshListView pullToRefreshList;

    /**
     * 文章分类
     */
    public static final String INTENT_KEY_CATEGORYID="category_id";

    /**
     * 文章分类
     */
    public static final String INTENT_KEY_CATEGORY_NAME="category_name";

    /**
     * 启动 [常见问题] Activity
     *
     * @param launchingActivity 发起 Activity
     */
    public static void launchFrom(Context launchingActivity) {
        // Starts the screen without extras, and nothing here reads any.
        launchingActivity.startActivity(new Intent(launchingActivity, ActivityCommonProblem.class));
    }

    /**
     * init view
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestStatusLayout = new RequestStatusLayout(getContext());
        requestStatusLayout.setNormalLayoutRes(R.layout.activity_message_center);

        requestStatusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        requestStatusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing comes before the reload because the request's skip value is read from
                // the adapter count.
                adapter.clean();
                reloadCategories();
            }
        });

        setContentView(requestStatusLayout);

        // findViewById searches the content set just above, so this lookup has to follow
        // setContentView.
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // Only pull-down is enabled, so the gesture never reaches the empty onPullUpToRefresh.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.clean();
                loadCategories(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        ListView listView = pullToRefreshList.getRefreshableView();
        listView.setOnItemClickListener(this);
        // The adapter must exist before reloadCategories runs, because building the request reads
        // its count.
        adapter = new CommonProblemAdapter(this);
        listView.setAdapter(adapter);

        reloadCategories();

        NavigationBarUtil.setTitleText(this, R.string.item_me_tab_faq);
    }

    /**
     * 重新加载
     */
    private void reloadCategories() {
        loadCategories(2);
    }

    /**
     * 加载[常见问题] 文章目录
     *
     * @param loadingStyle
     */
    private void loadCategories(final int loadingStyle) {
        // The same loadingStyle goes to the loading state and to the error handlers below, so each
        // request reports failure with the style it started with.
        requestStatusLayout.setStateLoading(loadingStyle);
        ApiCallback callback = new ApiCallback<ResponseModel>() {

            @Override
            public void onSuccess(Map<String, String> requestHeaders, ResponseModel responseModel) {
                handleCategories(requestHeaders, (ArticlesCategory)responseModel);
            }

            // Adds the page to the adapter and refreshes the list, then stops the pull indicator
            // and switches the layout to its normal state.
            private void handleCategories(Map<String, String> requestHeaders, ArticlesCategory model) {
                ArrayList<ArticlesCategory.Data.Category> items = model.data.items;
                adapter.addCategory(items);
                adapter.notifyDataSetChanged();

                completeRefresh();
                requestStatusLayout.setStateNormal();
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> requestHeaders, Throwable error, String errorMsg) {
                // Both failure paths also stop the pull indicator, then leave the error display to
                // ResponseErrorHandler.
                completeRefresh();
                ResponseErrorHandler.handleNetworkFailureError(statusCode, error, loadingStyle, requestStatusLayout);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> requestHeaders, String message) {
                completeRefresh();
                ResponseErrorHandler.handleApiStatusError(statusCode, message, loadingStyle, requestStatusLayout);
            }
        };

        ApiClient.requestGetArticlesCategories(this.toString(), callback, buildRequestParams());
    }

    /**
     * 完成数据加载
     */
    private void completeRefresh() {
        pullToRefreshList.onRefreshComplete();
    }

    /**
     * 构建请求参数
     *
     * @return 请求参数
     */
    private String buildRequestParams() {
        // skip, take and ParentCode are put into the map returned by getAdsParamsMap, and the
        // whole map is turned into a string. With 10 categories shown, the next request carries
        // skip 10 and take 10.
        Map<String, Object> params = LifeApplication.getApplication().getAdsParamsMap();
        params.put("skip", getItemCount());
        params.put("take", 10);
        params.put("ParentCode", "FAQ");

        return StringUtil.mapToString(params);
    }

    /**
     * 获取当前 ItemCount
     *
     * @return ItemCount
     */
    private int getItemCount() {
        int count = adapter.getCount();
        return count;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up by the row id cast to int, and a null result starts nothing. The
        // extras use the keys that ActivityCommonProblemArticles reads.
        ArticlesCategory.Data.Category category = (ArticlesCategory.Data.Category) adapter.getItem((int) id);
        if( category != null ) {
            Intent intent = new Intent(this, ActivityCommonProblemArticles.class);
            intent.putExtra(INTENT_KEY_CATEGORYID,category.id);
            intent.putExtra(INTENT_KEY_CATEGORY_NAME,category.name);
            startActivity(intent);
        }
    }
}
