/*
 * Shows a two-level category browser: a left list of top-level categories and a right list of the
 * selected one's children, inside a pull-to-refresh scroll view. Both levels come from
 * ApiClient.requestGetCategory and differ only by the pid parameter. A null category asks for
 * pid=0. That success stores the top level on LifeApplication, selects its first entry and chains
 * a request for its children. Tapping a left item clears the right list and loads that item's
 * children with a loading dialog. The stored top-level list is cleared in onDestroy.
 */
package com.bratarel.life.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewWithListViewChild;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.BaseCategoryMode;
import com.bratarel.life.model.response.CategoryResponse;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.adapter.CategoryLeftListAdapter;
import com.bratarel.life.ui.adapter.CategoryRightListAdapter;
import com.bratarel.life.ui.widget.ListViewInterceptEventLeft;
import com.bratarel.life.ui.widget.ListViewInterceptEventRight;
import com.bratarel.life.ui.widget.SearchView;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DialogUtil;

import java.util.Map;

public class CategoryTabFragment extends BaseUiFragment {

    public static final String TAG = "CategoryTabFragment";

    private ListViewInterceptEventLeft leftListView;
    private PullToRefreshScrollViewWithListViewChild scrollView;
    private CategoryLeftListAdapter leftAdapter;
    private CategoryRightListAdapter rightAdapter;

    private RequestStatusLayout statusLayout;
    /**
     * Load-state flag passed to statusLayout and the error handlers. It is 2 until the first
     * success and 1 afterwards.
     */
    private int loadState = 2;
    private SearchView searchView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        statusLayout = new RequestStatusLayout(getActivity());
        statusLayout.setNormalLayoutRes(R.layout.pull_to_refresh_layout_for_category_tab_fragment);
        statusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.launchFrom(getActivity(), MainActivity.TAB_INDEX_MAIN);
            }
        });
        // The back button is hidden because this screen is a tab. If it were shown, its click
        // would switch to the main tab.
        statusLayout.setShowBack(false);
        statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads from the top level and also refreshes the search view's keyword.
                reloadCategory(null);
                refreshSearch();
            }
        });
        containerView.addView(statusLayout);

        getNavigationBar().addCenterView(R.layout.search_view_common);
        searchView = (SearchView) navigationBar.findViewById(R.id.layout_search);
        getNavigationBar().hideBackView();

        // The lists and adapters must exist before the first load, because the success callback
        // writes into leftAdapter and leftListView.
        initScrollView(statusLayout);
        reloadCategory(null);

        return view;
    }

    private void initScrollView(View statusLayout) {
        scrollView = (PullToRefreshScrollViewWithListViewChild) statusLayout.findViewById(R.id.scroll_view);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                reloadCategory(null);
                refreshSearch();
            }
        });
        initCategoryLists(scrollView.getRefreshableView());
    }

    private void initCategoryLists(ScrollView categoryContainer) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflating with categoryContainer as root attaches the layout inside the scroll view. The
        // returned view is that root, which is then searched for both lists.
        View view = layoutInflater.inflate(R.layout.fragment_category, categoryContainer);
        if (view != null) {
            leftListView = (ListViewInterceptEventLeft) view.findViewById(R.id.left_listview);
            leftAdapter = new CategoryLeftListAdapter(getActivity());
            leftListView.setRefreshScrollView(scrollView);
            leftListView.setAdapter(leftAdapter);
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Highlights and scrolls to the tapped item before its children are requested.
                    leftAdapter.setSelectedIndex(position);
                    leftAdapter.notifyDataSetChanged();
                    leftListView.setSelection(position);
                    Object object = leftAdapter.getItem(position);
                    if (null != object && object instanceof BaseCategoryMode) {
                        // The right list is emptied first, so the previous category's children do
                        // not show while the new ones load.
                        rightAdapter.setListData(null);
                        loadCategories((BaseCategoryMode) object, true);
                    }
                }
            };
            leftListView.setOnItemClickListener(listener);
            ListViewInterceptEventRight rightListView = (ListViewInterceptEventRight) view.findViewById(R.id.right_listview);
            rightListView.setRefreshScrollView(scrollView);
            rightAdapter = new CategoryRightListAdapter(getActivity());
            rightListView.setAdapter(rightAdapter);
        }
    }

    private void loadCategories(final BaseCategoryMode category, final boolean showLoadingDialog) {
        // The status layout switches to loading on every call, using 2 for the first load and 1
        // after any success.
        statusLayout.setStateLoading(loadState);
        if (showLoadingDialog) {
            DialogUtil.showLoadingDialog(getActivity());
        }
        ApiClient.requestGetCategory(this.toString(), new ApiCallback<CategoryResponse>() {
            @Override
            public void onSuccess(Map<String, String> requestParams, CategoryResponse response) {
                // A null category means this was the top-level request.
                if (null == category) {
                    LifeApplication.getApplication().setFirstCategoryList(response.data.categories);
                    leftAdapter.setListData(LifeApplication.getApplication().getFirstCategoryData());
                    leftAdapter.setSelectedIndex(0);
                    leftAdapter.notifyDataSetChanged();
                    leftListView.setSelection(0);
                    // Chains a children request for the first category, matching the selected
                    // index 0. It goes through reloadCategory, so no loading dialog is shown.
                    reloadCategory(response.data.categories.get(0));
                } else {
                    rightAdapter.setListData(response.data, category);
                }
                finishRefresh(showLoadingDialog);
                statusLayout.setStateNormal();
                // After any success, later loads and errors use state 1.
                loadState = 1;
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> requestParams, Throwable error, String content) {
                // Ends the pull indicator and dismisses the loading dialog only when this call
                // opened one.
                finishRefresh(showLoadingDialog);
                ResponseErrorHandler.handleNetworkFailureError(statusCode, error,
                        loadState, statusLayout);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> requestParams, String responseMessage) {
                finishRefresh(showLoadingDialog);
                ResponseErrorHandler.handleApiStatusError(statusCode, responseMessage,
                        loadState, statusLayout);
            }
        }, buildCategoryParams(category));
    }

    private void reloadCategory(BaseCategoryMode category) {
        loadCategories(category, false);
    }

    /**
     * Example: a category with id 12 gives "pid=12"; a null category gives "pid=0", which asks for
     * the top level.
     */
    private String buildCategoryParams(BaseCategoryMode category) {
        if (null == category) {
            return "pid=0";
        } else {
            return "pid=" + category.id;
        }
    }

    private void finishRefresh(boolean showLoadingDialog) {
        if (scrollView != null) {
            scrollView.onRefreshComplete();
        }
        if (showLoadingDialog) {
            DialogUtil.dismissLoadingDialog();
        }
    }

    private void refreshSearch() {
        searchView.refreshKeyword();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the top-level list shared on LifeApplication, which loadCategories set on its
        // first success.
        LifeApplication.getApplication().setFirstCategoryList(null);
    }
}
