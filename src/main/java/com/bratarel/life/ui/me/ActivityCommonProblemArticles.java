/*
 * Lists the articles of one category twenty at a time and expands or collapses a row when it is
 * tapped. The category id and title come from the launching intent under the keys defined in
 * ActivityCommonProblem. With no intent, only the title is set and no list is built. Pull-down and
 * the refresh button clear the adapter and load from the start, while pull-up appends the next
 * page because the skip value is the adapter's current count. After each page, updateRefreshMode
 * enables pull-up only when a full page came back.
 */
package com.bratarel.life.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.Articles;
import com.bratarel.life.ui.adapter.CommonProblemArticleAdapter;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Business: 常见问题 文章管理
 */
public class ActivityCommonProblemArticles extends BaseUiActivity implements AdapterView.OnItemClickListener {

    /**
     * pull to refresh listView
     *
     * @see com.handmark.pulltorefresh.library.PullToRefreshListView
     */
    private PullToRefreshListView pullToRefreshList;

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
     * @see CommonProblemArticleAdapter
     */
    private CommonProblemArticleAdapter adapter;

    /**
     * 文章分类 id
     */
    private long categoryId;

    /**
     * 分页数据量
     */
    private final int pageSize = 20;

    /**
     * init view
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null){
            // A missing extra leaves categoryId at 0, and that 0 is then sent as the CategoryId.
            categoryId = getIntent().getLongExtra(ActivityCommonProblem.INTENT_KEY_CATEGORYID, 0);
            getNavigationBar().setTitleText(getIntent().getStringExtra(ActivityCommonProblem.INTENT_KEY_CATEGORY_NAME));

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
                    adapter.clean();
                    reloadArticles();
                }
            });

            // The list is looked up only after the status layout becomes the content, because
            // findViewById searches the window's content.
            setContentView(requestStatusLayout);

        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.clean();
                loadArticles(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // There is no clean here: the request skips the rows already shown, so the new
                // page is appended below them.
                loadArticles(1);
            }
        });

        ListView listView = pullToRefreshList.getRefreshableView();
        listView.setOnItemClickListener(this);

        adapter = new CommonProblemArticleAdapter(this);
        listView.setAdapter(adapter);

        // The adapter is created before this first load because buildRequestParams reads its
        // count.
        reloadArticles();
        } else {
            NavigationBarUtil.setTitleText(this, R.string.item_me_tab_faq);
        }
    }

    /**
     * 重新加载
     */
    private void reloadArticles() {
        loadArticles(2);
    }

    /**
     * 加载文章
     *
     * @param loadingStyle
     */
    private void loadArticles(final int loadingStyle) {
        requestStatusLayout.setStateLoading(loadingStyle);
        ApiCallback callback = new ApiCallback<ResponseModel>() {

            @Override
            public void onSuccess(Map<String, String> requestHeaders, ResponseModel responseModel) {
                handleArticles(requestHeaders, (Articles) responseModel);
            }

            private void handleArticles(Map<String, String> requestHeaders, Articles model) {
                // The pull indicator stops and the list is shown before the items are added, and
                // the refresh mode is set from this page's size.
                completeRefresh();
                requestStatusLayout.setStateNormal();

                ArrayList<Articles.Data.Article> items = model.data.items;

                int addItemCount = 0;
                // A null item list counts as zero, which switches the list to pull-down only.
                if (items != null) {
                    addItemCount = items.size();
                }
                updateRefreshMode(addItemCount);

                adapter.addArticle(items);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> requestHeaders, Throwable error, String errorMsg) {
                // Failures also stop the pull indicator, and the request's own loadingStyle goes
                // to ResponseErrorHandler.
                completeRefresh();
                ResponseErrorHandler.handleNetworkFailureError(statusCode, error, loadingStyle, requestStatusLayout);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> requestHeaders, String message) {
                completeRefresh();
                ResponseErrorHandler.handleApiStatusError(statusCode, message, loadingStyle, requestStatusLayout);
            }
        };

        ApiClient.requestGetArticles(ActivityCommonProblemArticles.this.toString(), callback, buildRequestParams());
    }

    /**
     * 返回最多 pageSize 条数据的情况，启用 "上拉下拉" 两种刷新模式，
     * 否则使用 "下拉" 刷新模式
     *
     * @param itemCount 返回的数据量
     */
    private void updateRefreshMode(long itemCount) {
        // A full page leaves pull-up on for the next page, and a short page turns it off. 20 items
        // give BOTH, and 7 give PULL_FROM_START.
        if (itemCount >= pageSize) {
            pullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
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
        Map<String, Object> params = new HashMap<>();
        // If the adapter reports 40, the next request sends skip 40 and take 20 with this
        // categoryId and include Bodys.
        params.put("skip", getItemCount());
        params.put("take", pageSize);
        params.put("CategoryId", categoryId);
        params.put("include", "Bodys");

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
        adapter.openOrCloseItem(id);
    }
}
