/*
 * Shows one product as a tappable header and, below it, a paged pull-to-refresh list of products
 * from the same category. launchFrom packs the product and a category-only GoodsFiltrate into the
 * intent. onCreate binds the header from that product, wires the views, then requests page one.
 * Each request reads the shared pageNumber when it builds its parameters and records loadType for
 * the error handlers. On any outcome it creates the adapter if needed, ends the refresh animation
 * and then shows either the page or the error state; pull-down and the retry button go back to
 * page one, and pull-up advances it.
 */
package com.bratarel.life.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.event.GoodsFiltrate;
import com.bratarel.life.model.response.GroupBuy;
import com.bratarel.life.model.response.PricePackage;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.life.model.response.ProductListResponse;
import com.bratarel.life.ui.adapter.BaseCommonAdapter;
import com.bratarel.life.ui.adapter.BaseRecyclerAdapter;
import com.bratarel.life.ui.adapter.GoodsTabAdapterSubhead;
import com.bratarel.life.ui.common.EmptyViewFactory;
import com.bratarel.life.ui.product.ProductDetailActivity;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.ui.recyclerview.ShowPageNumberOnScrollListener;
import com.bratarel.life.ui.widget.DispatchRefreshRecyclerView;
import com.bratarel.life.ui.widget.GroupBuyImageView;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.ViewUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class SimilarToGoodsListActivity extends BaseUiActivity {
    /**
     * Page size sent to the server, also used by updateRefreshMode to decide whether another page
     * exists.
     */
    private static final int PAGE_SIZE = 10;
    private RecyclerView recyclerView;
    private RequestStatusLayout statusLayout;
    private BaseRecyclerAdapter recyclerAdapter;
    private BaseCommonAdapter commonAdapter;
    private DispatchRefreshRecyclerView refreshRecyclerView;
    /**
     * Load type of the latest request, kept so the error handlers pass the same value to the
     * status layout that setStateLoading received.
     */
    private int loadType;
    private ShowPageNumberOnScrollListener pageNumberScrollListener;
    /**
     * One-based page of the next or latest request: pull-up increments it before requesting,
     * reload resets it to 1, and failed page loads roll it back.
     */
    private int pageNumber = 1;

    /**
     * The GoodsFiltrate carries only the product's category, which buildRequestParams later sends
     * as the categoryId filter; the caller's simple class name goes along under common_from.
     */
    public static void launchFrom(Context context, ProductDetailResponse.ProductDetail product) {
        GoodsFiltrate goodsFiltrate = new GoodsFiltrate();
        goodsFiltrate.categoryId = product.categroyId;
        goodsFiltrate.categoryName = product.categroyName;

        Intent intent = new Intent(context, SimilarToGoodsListActivity.class);
        intent.putExtra("common_from", context.getClass().getSimpleName());
        intent.putExtra("product_detail", product);
        intent.putExtra("goods_filtrate", goodsFiltrate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_to_goods_list);
        getNavigationBar().setTitleText(R.string.title_similar_to_goods_list);
        bindProductHeader();
        // Must run before requestProducts, which calls statusLayout, assigned only here.
        initViews();
        requestProducts(2);
    }

    private void bindProductHeader() {
        final ProductDetailResponse.ProductDetail product = getIntent().getParcelableExtra("product_detail");
        // Without a product extra the header views keep their layout defaults and get no click
        // listener.
        if (product == null) {
            return;
        }
        ViewGroup layoutContainer = (ViewGroup) findViewById(R.id.similar_to_container);
        layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailActivity.launchFrom(getContext(), product.id);
            }
        });
        GroupBuyImageView productImgView = (GroupBuyImageView) layoutContainer.findViewById(R.id.base_group_buy_img_view);

        ImageLoader.displayImage(productImgView.getSimpleDraweeView(), product.coverImage);
        productImgView.setGroupBuyTagViewVisible(GroupBuy.isGroupBuyOngoing(product));
        ((TextView) layoutContainer.findViewById(R.id.product_name)).setText(product.name);
        ((TextView) layoutContainer.findViewById(R.id.text_price))
                .setText(getString(R.string.format_rmb, PricePackage.getPromotionPrice(product)));

        // The rebate line shows only for a strictly positive rebate; zero hides it with GONE so it
        // takes no space.
        if (product.lianCoinRebate.compareTo(BigDecimal.ZERO) > 0) {
            layoutContainer.findViewById(R.id.ud_deduction_textview).setVisibility(View.VISIBLE);
            ((TextView) layoutContainer.findViewById(R.id.ud_deduction_textview))
                    .setText(getString(R.string.fanliandou, NumbericUtil.showPrice(product.lianCoinRebate)));
        } else {
            layoutContainer.findViewById(R.id.ud_deduction_textview).setVisibility(View.GONE);
        }
    }

    private void initViews() {
        statusLayout = (RequestStatusLayout) findViewById(R.id.status_layout);
        statusLayout.setNormalLayoutRes(R.layout.fragment_goods_list);
        // Retry from the error state restarts from page one with load type 2.
        statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(2);
            }
        });

        View emptyView = createEmptyView();
        refreshRecyclerView = (DispatchRefreshRecyclerView) findViewById(R.id.scroll_view);
        refreshRecyclerView.setEmptyView(emptyView);
        refreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down restarts from page one with load type 1, so the first page replaces
                // the current list.
                reload(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The page is advanced before the request so buildRequestParams asks for the next
                // page; the failure callbacks undo this.
                pageNumber += 1;
                requestProducts(1);
            }
        });

        recyclerView = refreshRecyclerView.getRefreshableView();
        recyclerView.addItemDecoration(new DividerLineItemDecoration(getContext()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        TextView pageIndicator = (TextView) ViewUtil.findViewById(this, R.id.list_page_indicator);
        // Receives the total item count from showResult on every successful response.
        pageNumberScrollListener = new ShowPageNumberOnScrollListener(pageIndicator);
        recyclerView.addOnScrollListener(pageNumberScrollListener);
    }

    private void requestProducts(int loadType) {
        this.loadType = loadType;
        // Captured so the failure paths roll back only the page this request advanced; if a reload
        // has since set pageNumber to 1, the check leaves it alone. For example, a pull-up from
        // page 2 to 3 that fails sets it back to 2, so the next pull-up retries page 3.
        final int requestedPage = pageNumber;
        statusLayout.setStateLoading(loadType);
        ApiClient.requestGetProducts(this.toString(), new ApiCallback<ProductListResponse>() {
            @Override
            public void onSuccess(Map<String, String> requestParams, ProductListResponse response) {
                // ensureAdapter must come before showResult, which writes into recyclerAdapter and
                // commonAdapter.
                ensureAdapter();
                completeRefresh();
                showResult(response, pageNumber);
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> errorResponse, Throwable e, String responseBody) {
                // A request for page one never needs a rollback, so only later pages are lowered.
                if (requestedPage > 1 && pageNumber == requestedPage) {
                    pageNumber = requestedPage - 1;
                }
                ensureAdapter();
                completeRefresh();
                handleFailure(statusCode, e);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> errorResponse, String responseBody) {
                if (requestedPage > 1 && pageNumber == requestedPage) {
                    pageNumber = requestedPage - 1;
                }
                ensureAdapter();
                completeRefresh();
                handleApiError(statusCode, responseBody);
            }
        }, buildRequestParams());
    }

    /**
     * Values are read at call time, so pageNumber must already hold the wanted page; the sort is
     * fixed to TopCarriageAt descending, and categoryId is added only when the goods_filtrate
     * extra exists.
     */
    private String buildRequestParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sortItem", GoodsListFragment.GoodsListSortItem.TopCarriageAt);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", PAGE_SIZE);
        params.put("isDesc", true);

        GoodsFiltrate goodsFiltrate = getIntent().getParcelableExtra("goods_filtrate");
        if (goodsFiltrate != null) {
            params.put("categoryId", goodsFiltrate.categoryId);
        }
        return StringUtil.mapToString(params);
    }

    /**
     * With no further page only pull-down stays active, so pull-up cannot request past the end;
     * otherwise both directions are enabled.
     */
    private void updateRefreshMode(int totalCount, int pageNumber) {
        if (!StringUtil.hasNextPage(totalCount, pageNumber, PAGE_SIZE)) {
            refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Page one replaces the list instead of appending to it, so a reload does not duplicate items;
     * a null adapter has nothing to clear.
     */
    private void clearAdapterIfFirstPage(int pageNumber) {
        if (pageNumber == 1 && recyclerAdapter != null) {
            recyclerAdapter.clearData();
        }
    }

    private void handleFailure(int statusCode, Throwable e) {
        ResponseErrorHandler.handleNetworkFailureError(statusCode, e, loadType, statusLayout);
    }

    private void handleApiError(int statusCode, String responseBody) {
        ResponseErrorHandler.handleApiStatusError(statusCode, responseBody, loadType, statusLayout);
    }

    /**
     * The total count and refresh mode update even when items is null; then the list stays as it
     * was, but the status layout still returns to normal.
     */
    private void showResult(ProductListResponse response, int pageNumber) {
        pageNumberScrollListener.setItemCountTotal(response.data.count);
        updateRefreshMode(response.data.count, pageNumber);

        if (response.data.items != null) {
            clearAdapterIfFirstPage(pageNumber);
            recyclerAdapter.addData(response.data.items);
            commonAdapter.notifyDataSetChanged();

            // Checked on recyclerAdapter rather than on commonAdapter, which holds the header; at
            // zero the empty view, which has its own copy of the intro header, replaces the list.
            if (recyclerAdapter.getItemCount() == 0) {
                refreshRecyclerView.getEmptyView().setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                refreshRecyclerView.getEmptyView().setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        statusLayout.setStateNormal();
    }

    private void ensureAdapter() {
        // Built on the first response, success or failure, and reused after that; the intro header
        // is inflated once and handed to commonAdapter, which is the adapter the RecyclerView
        // shows.
        if(recyclerAdapter == null) {
            recyclerAdapter = new GoodsTabAdapterSubhead(getContext());
            commonAdapter = new BaseCommonAdapter(recyclerAdapter);
            commonAdapter.addHeader(LayoutInflater.from(getContext()).inflate(R.layout.header_similar_to_goods_intro, recyclerView, false));
            recyclerView.setAdapter(commonAdapter);
        }
    }

    private void completeRefresh() {
        refreshRecyclerView.onRefreshComplete();
    }

    private void reload(int loadType) {
        // Resetting first makes buildRequestParams ask for page one and showResult clear the old
        // items.
        pageNumber = 1;
        requestProducts(loadType);
    }

    /**
     * Repeats the intro header at a fixed dimension height and gives the remaining height to the
     * empty hint through zero height plus weight 1.
     */
    private View createEmptyView() {
        LinearLayout emptyContainer = new LinearLayout(getContext());
        emptyContainer.setOrientation(LinearLayout.VERTICAL);

        View introHeader = LayoutInflater.from(getContext())
                .inflate(R.layout.header_similar_to_goods_intro, emptyContainer, false);
        emptyContainer.addView(introHeader, ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.height_similar_to_goods_intro_header));

        View emptyHint = EmptyViewFactory.createEmptyView(getContext(), R.drawable.empty_search, getString(R.string.similar_to_goods_empty));
        LinearLayout.LayoutParams emptyHintParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        emptyHintParam.weight = 1.0f;
        emptyContainer.addView(emptyHint, emptyHintParam);

        return emptyContainer;
    }
}
