/*
 * Lists the FAQ categories in a pull-to-refresh list wrapped in a RequestStatusLayout. Every load
 * goes through loadCategories, which records the loading state for buildQueryString and then
 * requests categories under the FAQ parent code. A response to a STATE_LOADING_REFRESH load
 * replaces the adapter items, and any other state appends them. A pull from the top refreshes; the
 * first load and the retry button use loadFirstPage. Tapping a row opens
 * ActivityCommonProblemArticles with the category id and name under the intent keys defined here.
 */
package com.bratarel.life.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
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
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

import java.util.Map;

/**
 * 常见问题列表
 */
public class ActivityCommonProblem extends BaseUiActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra keys that ActivityCommonProblemArticles also reads.
     */
    public static final String INTENT_KEY_CATEGORY_NAME = "category_name";
    public static final String INTENT_KEY_CATEGORYID = "category_id";

    public static void launchFrom(@NonNull Context context) {
        Intent intent = new Intent(context, ActivityCommonProblem.class);
        context.startActivity(intent);
    }

    private PullToRefreshListView listView;
    private CommonProblemAdapter adapter;
    private RequestStatusLayout statusLayout;
    /**
     * The state given to the latest loadCategories call; buildQueryString reads it to pick skip.
     */
    private int currentLoadingState;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Only a pull from the top is enabled, so a pull always reloads with STATE_LOADING_REFRESH
        // and replaces the list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCategories(RequestStatusLayout.STATE_LOADING_REFRESH);
            }
        });
        // The inner ListView, not the pull wrapper, takes the item listener and the adapter.
        ListView listView = this.listView.getRefreshableView();
        listView.setOnItemClickListener(this);

        adapter = new CommonProblemAdapter(this);
        listView.setAdapter(adapter);

        loadFirstPage();

        NavigationBarUtil.setTitleText(this, R.string.item_me_tab_faq);
    }


    private void loadFirstPage() {
        // Shared by onCreate and the retry button, so both start loading the same way.
        loadCategories(2);
    }

    private void loadCategories(final int loadingState) {
        statusLayout.setStateLoading(loadingState);
        // Must be stored before buildQueryString runs below, because that method reads it to
        // choose skip.
        currentLoadingState = loadingState;

        Response.Listener<ArticlesCategory> listener = new Response.Listener<ArticlesCategory>() {
            @Override
            public void onResponse(ArticlesCategory response) {
                // The pull animation ends on every response, and the status layout returns to
                // normal even when the response or its itemList is null.
                completeRefresh();
                if (response != null && response.itemList != null) {
                    if (loadingState == RequestStatusLayout.STATE_LOADING_REFRESH) {
                        adapter.setItems(response.itemList);
                    } else {
                        adapter.addItems(response.itemList);
                    }
                }
                statusLayout.setStateNormal();
            }
        };
        ApiClient.requestGetArticlesCategories(this, listener, buildQueryString());
    }

    private void completeRefresh() {
        listView.onRefreshComplete();
    }

    private String buildQueryString() {
        Map<String, Object> map = LifeApplication.getApplication().getAdsParamsMap();
        // skip is the number of items already shown, or 0 on a refresh. Example: with 10 shown, skip 10 and take 10
        // request items 11 to 20.
        map.put("skip", currentLoadingState == RequestStatusLayout.STATE_LOADING_REFRESH ? 0 : getLoadedItemCount());
        // Pages hold 10 items, ParentCode limits the request to FAQ categories, and
        // StringUtil.mapToString flattens the map into the query.
        map.put("take", 10);
        map.put("ParentCode", "FAQ");
        return StringUtil.mapToString(map);
    }

    private int getLoadedItemCount() {
        return adapter.getCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
        // The row id selects the adapter item; if no item comes back, the tap does nothing.
        ArticlesCategory.Data.Category item = (ArticlesCategory.Data.Category) adapter.getItem((int) id);
        if (item != null) {
            Intent intent = new Intent(this, ActivityCommonProblemArticles.class);
            intent.putExtra(ActivityCommonProblem.INTENT_KEY_CATEGORYID, item.id);
            intent.putExtra(ActivityCommonProblem.INTENT_KEY_CATEGORY_NAME, item.name);
            startActivity(intent);
        }
    }
}
