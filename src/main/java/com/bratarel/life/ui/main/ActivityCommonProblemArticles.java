/*
 * Shows the articles of one FAQ category, whose rows expand or collapse in place when tapped. The
 * category id and title come from intent extras written by ActivityCommonProblem. loadArticles
 * requests pages of pageSize with bodies included. loadingMore, set from the pull direction,
 * decides both the skip value and whether a response replaces or extends the adapter. After each
 * response, updatePullMode allows a pull from the end only while the server reports more items
 * than are loaded.
 */
package com.bratarel.life.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ArticlesCategory;
import com.bratarel.life.ui.adapter.CommonProblemArticleAdapter;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 常见问题文章列表
 */
public class ActivityCommonProblemArticles extends BaseUiActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshListView listView;
    private CommonProblemArticleAdapter adapter;
    private RequestStatusLayout statusLayout;

    /**
     * Falls back to 0 when the intent lacks the category extra.
     */
    private long categoryId;
    /**
     * True only for a load started by a pull from the end; loadFirstPage resets it.
     */
    private boolean loadingMore;
    /**
     * The page size is the take value.
     */
    private final int pageSize = 20;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            categoryId = getIntent().getLongExtra(ActivityCommonProblem.INTENT_KEY_CATEGORYID, 0);
            String category_name = getIntent().getStringExtra(ActivityCommonProblem.INTENT_KEY_CATEGORY_NAME);
            getNavigationBar().setTitleText(category_name);

            statusLayout = new RequestStatusLayout(getContext());
            statusLayout.setNormalLayoutRes(R.layout.activity_message_center);
            statusLayout.setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadFirstPage();
                }
            });
            setContentView(statusLayout);

            listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pulls from either end load with STATE_LOADING_REFRESH; a pull from the end
                    // appends to the shown items.
                    loadingMore = refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END;
                    loadArticles(RequestStatusLayout.STATE_LOADING_REFRESH);
                }
            });
            listView.getRefreshableView().setOnItemClickListener(this);

            adapter = new CommonProblemArticleAdapter(this);
            listView.getRefreshableView().setAdapter(adapter);

            loadFirstPage();
        } else {
            NavigationBarUtil.setTitleText(this, R.string.item_me_tab_faq);
        }

    }

    private void loadFirstPage() {
        // Resetting makes the first load and the retry start from skip 0 and replace the list.
        loadingMore = false;
        loadArticles(2);
    }

    private void loadArticles(final int loadingState) {
        statusLayout.setStateLoading(loadingState);
        // Captured when the request starts, so the response is applied as append or replace
        // according to the pull that started it, even if loadingMore changes before it arrives.
        final boolean append = loadingMore;

        Response.Listener<ArticlesCategory> listener = new Response.Listener<ArticlesCategory>() {
            @Override
            public void onResponse(ArticlesCategory response) {
                completeRefresh();
                if (response != null && response.itemList != null) {
                    if (!append) {
                        adapter.setItems(response.itemList);
                    } else {
                        adapter.addItems(response.itemList);
                    }
                    // Runs after the adapter update, so the loaded count already includes this
                    // page.
                    updatePullMode(response.data.totalItems);
                }
                statusLayout.setStateNormal();
            }
        };
        ApiClient.requestGetArticles(this, listener, buildQueryString());
    }

    private void updatePullMode(long totalItems) {
        // Example: 45 total with 40 loaded allows pulls from both ends; once 45 are loaded, only a
        // pull from the top remains.
        if (totalItems > getLoadedItemCount()) {   //还有数据
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private void completeRefresh() {
        listView.onRefreshComplete();
    }

    private String buildQueryString() {
        Map<String, Object> map = new HashMap<>();
        // Example: loading more with 20 articles shown asks for skip 20 and take 20.
        map.put("skip", loadingMore ? getLoadedItemCount() : 0);
        map.put("take", pageSize);
        map.put("CategoryId", categoryId);
        // Asks the server to include each article's bodies in the same response.
        map.put("include", "Bodys");
        return StringUtil.mapToString(map);
    }

    private int getLoadedItemCount() {
        return adapter.getCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
        // Toggles the tapped row between open and closed, using the row id.
        adapter.openOrCloseItem(id);
    }
}
