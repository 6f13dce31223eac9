/*
 * Base goods list screen. It wraps a pull-to-refresh recycler view in a RequestStatusLayout, asks
 * a GoodsListFragmentPresenter for product pages, and renders what the presenter reports back
 * through the GoodsListFragmentView callbacks. A full load resets the presenter's page number, and
 * a pull-up advances it; in both cases this happens before loadData issues the request.
 * requestType remembers which kind of request is in flight, so loading and error states match it.
 * Subclasses only choose the adapter, in checkAdapterExist. The scroll-orientation and need-scroll
 * settings must be set before onCreateView, because initRecyclerView copies them into the recycler
 * view.
 */
package com.bratarel.life.ui.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductListResponse;
import com.bratarel.life.ui.adapter.BaseRecyclerAdapter;
import com.bratarel.life.ui.common.EmptyViewFactory;
import com.bratarel.life.ui.goods.list.GoodsListFragmentPresenter;
import com.bratarel.life.ui.goods.list.GoodsListFragmentView;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.ui.recyclerview.ShowPageNumberOnScrollListener;
import com.bratarel.life.ui.widget.DispatchRefreshRecyclerView;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.ViewUtil;

public abstract class GoodsListFragment extends BaseFragment implements GoodsListFragmentView {

    /**
     * The value 10 is handed both to ShowPageNumberOnScrollListener and to StringUtil.hasNextPage
     * when deciding whether pull-up paging is offered.
     */
    public static final int mPageCount = 10;

    /**
     * Sort orders a tab click can request; GoodsListActivityFragment forwards the chosen value to
     * its presenter's reorderGoodsList.
     */
    public enum GoodsListSortItem {
        Visits,// 热销排序
        SellingPrice,// 价格排序
        TopCarriageAt,// 时间排序
        Complex// 综合
    }

    private DispatchRefreshRecyclerView refreshRecyclerView;
    private ShowPageNumberOnScrollListener pageNumberListener;
    protected BaseRecyclerAdapter adapter;
    protected GoodsListFragmentPresenter presenter;
    /**
     * 上一次网络请求的类型
     */
    private int requestType;
    private RecyclerView recyclerView;
    private RequestStatusLayout requestStatusLayout;
    private DispatchRefreshRecyclerView.NeedScrollListener needScrollListener;//商品筛选layout滑出哦的方法
    private boolean sendTouchOrientationEnabled ;

    /**
     * 替换代替setFragmentArguments，在attachActivity之前就可以设置了!
     * @param bundle
     */
    public void setArgumentsBeforeAttachActivity(@Nullable Bundle bundle) {
        // A null bundle becomes an empty one, so getArguments returns non-null for fragments built
        // through newInstance.
        final Bundle b = (bundle == null ? new Bundle() : bundle);
        setArguments(b);
    }


    /**
     * 给presenter赋值
     * @param presenter
     */
    public void setGoodsListFragmentPresenter(GoodsListFragmentPresenter presenter){
        // A presenter set here before onCreateView is kept; otherwise onCreateView builds a
        // default one.
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requestStatusLayout = new RequestStatusLayout(getActivity());
        requestStatusLayout.setNormalLayoutRes(R.layout.fragment_goods_list);
        requestStatusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        requestStatusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button does a full reload with request type 2, resetting the page
                // number first.
                GoodsListFragment.this.onRefresh(2);
            }
        });
        initRecyclerView(requestStatusLayout);
        if (presenter==null){
            presenter = new GoodsListFragmentPresenter(this);
        }
        presenter.initPresenterAfterOncreateView();
        // The initial load uses request type 2, the same type as the retry button, so the status
        // layout treats both alike.
        loadData(2);
        return requestStatusLayout;
    }

    private void initRecyclerView(View view) {
        View emptyView = EmptyViewFactory.createEmptyView(getActivity(), R.drawable.empty_search, getString(R.string.search_result_empty));
        refreshRecyclerView = (DispatchRefreshRecyclerView) view.findViewById(R.id.scroll_view);
        refreshRecyclerView.setSendTouchOrientionEnable(sendTouchOrientationEnabled);
        refreshRecyclerView.setNeedScrollListener(needScrollListener);
        refreshRecyclerView.setEmptyView(emptyView);
        refreshRecyclerView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                GoodsListFragment.this.onRefresh(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The page number is advanced before loadData issues the request. Pages after the
                // first are appended rather than replacing items; see clearAdapterIfFirstPage.
                presenter.pageNumberPlusOne();
                GoodsListFragment.this.loadData(1);
            }
        });
        recyclerView = refreshRecyclerView.getRefreshableView();
        setMarginTop();
        recyclerView.addItemDecoration(new DividerLineItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        TextView indicator = (TextView) ViewUtil.findViewById(view, R.id.list_page_indicator);
        pageNumberListener = new ShowPageNumberOnScrollListener(indicator, mPageCount);
        recyclerView.addOnScrollListener(pageNumberListener);
    }

    /**
     * 在首次绘制前设置列表的顶部边距
     */
    protected void setMarginTop(){
        // Sets the top margin from goods_list_navigation_layout_height just before the first draw.
        // The listener removes itself after one run, and returning true lets that draw go ahead.
        refreshRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                GoodsListFragment.this.setMarginTop(GoodsListFragment.this.getResources().getDimensionPixelSize(R.dimen.goods_list_navigation_layout_height));
                refreshRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    private void loadData(int requestType) {
        // Stored so a later failure callback can pass the same type to ResponseErrorHandler.
        this.requestType = requestType;
        requestStatusLayout.setStateLoading(requestType);
        presenter.requestGetProducts();
    }

    /**
     * 若为第一页数据,则要清理数据重新填入
     * @param pageNumber
     */
    private void clearAdapterIfFirstPage(int pageNumber) {
        // Page 1 means a fresh load, so old items are dropped before the new page is added; a
        // missing adapter is skipped.
        if (pageNumber == 1 && null != adapter) {
            adapter.clearData();
        }
    }

    private void updateRefreshMode(int count, int pageNumber) {
        boolean hasNext = StringUtil.hasNextPage(count, pageNumber, mPageCount);
        // With no further page, only pull-down is enabled, which stops pull-up from requesting
        // past the end; otherwise both directions work.
        if (!hasNext) {
            refreshRecyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshRecyclerView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * 传递方向滑动的变量
     * @param enable
     */
    public void sendTouchOrientation(boolean enable){
        sendTouchOrientationEnabled =enable;
    }

    public void setNeedScrollListener(DispatchRefreshRecyclerView.NeedScrollListener listener) {
        this.needScrollListener =listener;
    }

    @Override
    public void showFailureView(int statusCode, Throwable throwable) {
        ResponseErrorHandler.handleNetworkFailureError(statusCode, throwable, requestType, requestStatusLayout);
    }
    @Override
    public void showApiStatusView(int statusCode, String message) {
        ResponseErrorHandler.handleApiStatusError(statusCode, message, requestType, requestStatusLayout);
    }
    @Override
    public void showSuccessView(ProductListResponse responseModel,int pageNumber) {
        // The total count drives both the page indicator and the refresh mode before any items are
        // shown.
        pageNumberListener.setItemCountTotal(responseModel.data.count);
        updateRefreshMode(responseModel.data.count, pageNumber);
        // The adapter must exist by now, since addData is called on it. A null item list changes
        // no rows but still returns the layout to its normal state. For pageNumber 1 the adapter
        // is cleared first; for 3 the items are appended after pages 1 and 2.
        if (responseModel.data.items != null) {
            clearAdapterIfFirstPage(pageNumber);
            adapter.addData(responseModel.data.items);
            adapter.notifyDataSetChanged();
        }
        requestStatusLayout.setStateNormal();
    }

    @Override
    public Bundle getFragmentArguments() {
        return getArguments();
    }

    @Override
    public void startGoodsEmptyActivity(String keywords) {
        //无数据，跳至搜索失败页
        try {
            // Forwards start_main_on_back_pressed only when the host was launched with it set to
            // true, then finishes the host so the search screen takes its place.
            Intent intent = SearchActivity.getIntent(getActivity(), keywords, SearchActivity.SearchFlag.SEARCH_FLAG_EMPTY);
            boolean startMainOnBackPressed = getActivity().getIntent().getBooleanExtra("start_main_on_back_pressed", false);
            if (startMainOnBackPressed) {
                intent.putExtra("start_main_on_back_pressed", startMainOnBackPressed);
            }
            getActivity().startActivity(intent);
            getActivity().finish();
        } catch (Exception e) {
        }
    }


    @Override
    public void checkAdapterExist() {
        checkAdapterExist(recyclerView);
    }

    @Override
    public void onLoadDataFinished() {
        refreshRecyclerView.onRefreshComplete();
    }

    protected abstract void checkAdapterExist(RecyclerView recyclerView);

    @Override
    public void onRefresh(int requestType) {
        // Shared by pull-down (type 1) and retry (type 2); the page reset always comes before the
        // request.
        presenter.resetPageNumber();
        loadData(requestType);
    }

    @Override
    public void setMarginTop(int marginTop){
        // The cast requires the recycler view's parent to be a FrameLayout; otherwise a
        // ClassCastException is thrown.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) refreshRecyclerView.getLayoutParams();
        layoutParams.topMargin = marginTop;
        refreshRecyclerView.setLayoutParams(layoutParams);
    }
}
