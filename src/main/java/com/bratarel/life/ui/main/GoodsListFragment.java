/*
 * Shows a paged product list with pull-to-refresh inside a RequestStatusLayout that switches
 * between loading, empty, failure and normal states. Each request is built from the sort field,
 * order, page number, page size, and any product, group, category, brand or supplier filters.
 * pageNumber is shared state: a pull-down resets it to 1, and each successful non-empty load
 * appends and advances it. Setters only store values; they take effect on the next load.
 */
package com.bratarel.life.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.EventBus.GoodsFiltrate;
import com.bratarel.life.model.response.ProductsResponse;
import com.bratarel.life.ui.adapter.GoodsTabAdapter;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.AsyncHttpResponseHandler;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品分页列表 fragment
 */
public class GoodsListFragment extends BaseFragment {
    public static final String TAG = "GoodsListFragment";
    private final int pageSize = 10;
    private int pageNumber = 1;
    /**
     * sortIndex selects from this array, so it must be 0 or 1.
     */
    private final String[] sortItems = new String[]{"Visits", "SellingPrice"};
    private int sortIndex = 0;
    private boolean isDesc = true;

    private GoodsTabAdapter adapter;

    // 下拉刷新组件
    private PullToRefreshRecyclerView refreshLayout;

    private RequestStatusLayout statusLayout;

    private long productId; //指定查询的产品id
    private String groupId; //指定id范围
    private RecyclerView recyclerView;

    //查询参数
    private long categoryId;
    private long supplierId;
    private long brandId;
    /**
     * Stays true when there are no arguments; with arguments lacking "show_back", getBoolean
     * yields false.
     */
    private boolean showBack = true;

    /**
     * The passed bundle is modified by adding "show_back"; a null bundle is replaced by a new one.
     */
    public static GoodsListFragment newInstance(Bundle bundle, boolean showBack) {
        GoodsListFragment fragment = new GoodsListFragment();
        if(bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("show_back", showBack);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            showBack = getArguments().getBoolean("show_back");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        statusLayout = new RequestStatusLayout(getActivity());
        statusLayout.setNormalLayoutRes(R.layout.pull_to_refresh_recycler_view);
        statusLayout.setShowBack(showBack);
        statusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
        View emptyView = inflater.inflate(R.layout.fragment_goods_empty, container, false);
        bindViews(statusLayout, emptyView);
        // A non-null "goodsfilter" argument overwrites category, brand and supplier ids set
        // earlier through setProductGroupArgument.
        readFilterArguments(getArguments());
        return statusLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the activity exists, using the current pageNumber, which starts
        // at 1.
        loadPage(2);
    }

    private void bindViews(View layout, View emptyView) {
        refreshLayout = (PullToRefreshRecyclerView) layout.findViewById(R.id.scroll_view);
        refreshLayout.setEmptyView(emptyView);

        // 监听下拉刷新
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            // 下拉刷新数据
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                onRefresh();
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Despite the name, this loads whatever page pageNumber holds, which after a
                // successful load is the next one, so a pull-up fetches more items.
                reloadFirstPage();
            }
        });

        // 获取 RecyclerView
        recyclerView = refreshLayout.getRefreshableView();

        // 分割线
        recyclerView.addItemDecoration(new DividerLineItemDecoration(getActivity()));
        // 布局方向
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * 加载当前页数据
     */
    private void reloadFirstPage() {
        loadPage(1);
    }

    /**
     * 加载指定页的数据
     */
    private void loadPage(final int state) {
        // state is forwarded unchanged to every status-layout call for this request.
        statusLayout.setStateLoading(state);
        final String params = createRequestParams();
        // The host activity must be a BaseActivity, or this cast throws.
        ApiClient.requestGetProducts((BaseActivity) getActivity(), new AsyncHttpResponseHandler() {
            @Override
            protected void onSuccess(int code, String responseBody) {
                // Stops the pull indicator before parsing, so it stops whether the body parses or
                // not.
                completeRefresh();
                try {
                    ProductsResponse result = GsonUtil.getGson().fromJson(responseBody, ProductsResponse.class);
                    if (null == result || null == result.data || null == result.data.items ||
                            result.data.items.size() < 1) {
                        statusLayout.setStateEmpty(0, R.string.deliver_none_tips, state);
                    } else {
                        statusLayout.setStateNormal();
                        // Called before pageNumber is incremented. For example, after loading page
                        // 1 of 10 items, pull-up stays available only if StringUtil.hasNextPage
                        // reports more pages.
                        updateRefreshMode(result.data.totalCount);
                        ensureAdapter();
                        // Clears the adapter only when pageNumber is 1, so a refresh replaces the
                        // list and later pages are added after it.
                        clearAdapterData();
                        adapter.updateData(result.data.items);
                        // Advances only after a non-empty result; empty or failed loads keep the
                        // same page for the next attempt.
                        pageNumber++;
                    }
                } catch (JsonParseException e) {
                    super.onFailure(code, e);
                    statusLayout.setStateServerFailure(R.string.load_failure_tip, state);
                }
            }

            @Override
            protected void onFailure(int code, Throwable t) {
                super.onFailure(code, t);
                completeRefresh();
                statusLayout.setStateServerFailure(R.string.load_failure_tip, state);
            }
        }, params);
    }

    private void ensureAdapter() {
        if (adapter == null) {
            adapter = new GoodsTabAdapter(getActivity());
            recyclerView.setAdapter(adapter);
        }
    }

    public void onRefresh() {
        onRefresh(1);
    }

    public void onRefresh(int state) {
        pageNumber = 1;
        loadPage(state);
    }

    private void completeRefresh() {
        refreshLayout.onRefreshComplete();
    }

    private void clearAdapterData() {
        if (pageNumber == 1 && null != adapter) {
            adapter.clearData();
        }
    }

    // 拼装请求参数
    private String createRequestParams() {
        // With default fields this sends sortItem Visits, pageNumber 1, pageSize 10 and isDesc
        // true; ids of 0 or less and a null groupId are left out.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("sortItem", sortItems[sortIndex]);
        resultMap.put("pageNumber", pageNumber);
        resultMap.put("pageSize", pageSize);
        resultMap.put("isDesc", isDesc);
        if (productId > 0) {
            resultMap.put("ids", productId);
        }
        if (groupId != null) {
            resultMap.put("groupId", groupId);
        }
        if (brandId > 0) {
            resultMap.put("brandId", brandId);
        }
        if (categoryId > 0) {
            resultMap.put("categoryId", categoryId);
        }
        if (supplierId > 0) {
            resultMap.put("supplierId", supplierId);
        }
        return StringUtil.mapToString(resultMap);
    }

    /**
     * Limits pulling to the top when no further page exists, and allows both directions otherwise.
     */
    private void updateRefreshMode(int totalLimitNumber) {
        if (!StringUtil.hasNextPage(totalLimitNumber, pageNumber, pageSize)) {
            refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Does not reload; call onRefresh afterwards so the list restarts from page 1 with the new
     * order.
     */
    public void reorder(boolean isDesc, int sortIndex) {
        this.isDesc = isDesc;
        this.sortIndex = sortIndex;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    private void readFilterArguments(Bundle arguments) {
        GoodsFiltrate filtrate = arguments == null ? null :
                (GoodsFiltrate) arguments.getParcelable("goodsfilter");

        if (filtrate != null) {
            categoryId = filtrate.categoryId;
            brandId = filtrate.brandId;
            supplierId = filtrate.supplerId;
        }
    }

    public void setProductGroupArgument(long categoryId, long brandId, long supplierId) {
        this.categoryId = categoryId;
        this.brandId = brandId;
        this.supplierId = supplierId;
    }
}
