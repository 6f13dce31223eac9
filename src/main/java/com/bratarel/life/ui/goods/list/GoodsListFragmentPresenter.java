/*
 * Holds the goods list's query state (a copy of the filter, the sort item and direction, the page
 * number and the request in flight) and turns it into product-list requests whose results go back
 * to GoodsListFragmentView. initPresenterAfterOncreateView must run first: it copies the
 * "goodsfilter" argument and sets the default sort, and until then sortItem is null in the
 * parameters. The fragment drives paging through pageNumberPlusOne and resetPageNumber, while
 * reorder changes the filter or the sort and asks the view to refresh.
 */
package com.bratarel.life.ui.goods.list;

import android.os.Bundle;
import android.text.TextUtils;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.event.GoodsFiltrate;
import com.bratarel.life.model.response.ProductListResponse;
import com.bratarel.life.ui.goods.GoodsListFragment;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.ApiRequest;
import com.bratarel.loginlib.util.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GoodsListFragmentPresenter {
    /**
     * These match the starting directions changeSort sets when switching to the named sort items.
     */
    public static final boolean FIRST_ORDER_VISITS_OR_COMPLEX = true;
    public static final boolean FIRST_ORDER_TOPCARRIAGEAT = true;
    public static final boolean FIRST_ORDER_SELLINGPRICE = false;

    private GoodsListFragmentView view;
    /**
     * A private copy, so reorder and setProductGroupArgument change only this presenter's query
     * and not the Parcelable in the arguments.
     */
    private final GoodsFiltrate filtrate = new GoodsFiltrate();
    private GoodsListFragment.GoodsListSortItem sortItem;
    private boolean descending = true;
    private int pageNumber = 1;
    /**
     * The request in flight, if any; each callback clears it, and it is cancelled when a new
     * request starts.
     */
    private ApiRequest request;

    public GoodsListFragmentPresenter(GoodsListFragmentView view) {
        if (view == null) {
            throw new NullPointerException("GoodsListFragmentView is null");
        }
        this.view = view;
    }

    public void initPresenterAfterOncreateView(){
        Bundle bundle = view.getFragmentArguments();
        if (bundle != null) {
            GoodsFiltrate goodsFiltrate = bundle.getParcelable("goodsfilter");
            if (goodsFiltrate != null) {
                filtrate.categoryId = goodsFiltrate.categoryId;
                filtrate.brandId = goodsFiltrate.brandId;
                filtrate.supplerId = goodsFiltrate.supplerId;
                filtrate.tags = goodsFiltrate.tags;
                filtrate.keywords = goodsFiltrate.keywords;
                filtrate.mode = goodsFiltrate.mode;
                filtrate.groupId = goodsFiltrate.groupId;
                filtrate.productId = goodsFiltrate.productId;
                filtrate.productIds = goodsFiltrate.productIds;
            }
        }
        applyDefaultSort();
    }

    private void applyDefaultSort() {
        // Keyword searches start on Complex and other lists on TopCarriageAt; both start
        // descending.
        if(StringUtil.isEmpty(filtrate.keywords)){
            sortItem = GoodsListFragment.GoodsListSortItem.TopCarriageAt;
            descending = true;
        } else {
            sortItem = GoodsListFragment.GoodsListSortItem.Complex;
            descending = true;
        }
    }

    private String buildRequestParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sortItem", sortItem);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", 10);
        params.put("isDesc", descending);
        // A positive productId takes precedence over the productIds string for ids.
        if (filtrate.productId > 0L) {
            params.put("ids", filtrate.productId);
        } else if (!TextUtils.isEmpty(filtrate.productIds)) {
            params.put("ids", filtrate.productIds);
        }
        // Only null is skipped here, so an empty groupId is still sent.
        if (filtrate.groupId != null) {//分组ID
            params.put("groupId", filtrate.groupId);
        }

        if (filtrate.brandId > 0L) {//品牌id
            params.put("brandId", filtrate.brandId);
        }
        if (filtrate.categoryId > 0L) {//分类ID
            params.put("categoryId", filtrate.categoryId);
        }
        if (filtrate.supplerId > 0L) {//供应商id
            params.put("supplierId", filtrate.supplerId);
        }
        // sessionId is added whenever keywords are present, even if encoding fails and keywords is
        // then left out.
        if (!StringUtil.isEmpty(filtrate.keywords)) {//搜索关键词
            params.put("sessionId", LoginLibrary.getInstance().getSessionId());
            try {
                params.put("keywords", URLEncoder.encode(filtrate.keywords, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                DebugLog.e(e.getMessage());
            }
        }

        params.put("mode", filtrate.mode);

        // Tag ids are appended as their own query string after an ampersand, and only when the
        // helper returns a non-empty string.
        String labelIdsString = StringUtil.getArraryParams(filtrate.tags, "labelIds");

        String res;
        if (StringUtil.isEmpty(labelIdsString)) {
            res =  StringUtil.mapToString(params);
        } else {
            res =  StringUtil.mapToString(params) +"&"+ labelIdsString;
        }
        return res;
    }

    public void requestGetProducts() {
        // Any earlier request is cancelled and dropped first, so a refresh or reorder while
        // loading replaces it.
        if (request != null) {
            request.cancel();
            request = null;
        }
        request = ApiClient.requestGetProducts(this.toString(), new ApiCallback<ProductListResponse>() {
            @Override
            public void onSuccess(Map<String, String> requestParams, ProductListResponse response) {
                request = null;
                // A keyword search whose first page is empty opens the empty-result screen instead
                // of updating the list; empty later pages still go to showSuccessView.
                boolean showEmpty =
                        !StringUtil.isEmpty(filtrate.keywords) && pageNumber == 1 && response.data.count == 0;//第一页搜索无结果的时候显示空没有匹配的商品,跳转到空状态activity
                if (showEmpty) {
                    view.startGoodsEmptyActivity(filtrate.keywords);
                } else {
                    view.checkAdapterExist();
                    view.onLoadDataFinished();
                    view.showSuccessView(response, pageNumber);
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> errorResponse, Throwable e, String responseBody) {
                request = null;
                // Undoes the pageNumberPlusOne made before a load-more, so the next attempt asks
                // for the same page; a failed page 3 sets pageNumber back to 2, and page one is
                // never lowered.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                view.checkAdapterExist();
                view.onLoadDataFinished();
                view.showFailureView(statusCode, e);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> errorResponse, String responseBody) {
                request = null;
                if (pageNumber > 1) {
                    pageNumber--;
                }
                view.checkAdapterExist();
                view.onLoadDataFinished();
                view.showApiStatusView(statusCode, responseBody);
            }
        }, buildRequestParams());
    }

    /**
     * Replaces the three filter ids and always refreshes with type 2, even when the ids are
     * unchanged.
     */
    public void reorder(long categoryId, long brandId, long supplierId) {
        filtrate.categoryId = categoryId;
        filtrate.brandId = brandId;
        filtrate.supplerId = supplierId;
        view.onRefresh(2);
    }

    public void reorder(GoodsListFragment.GoodsListSortItem sortItem) {
        boolean needRefresh = changeSort(sortItem);
        if (needRefresh) {
            view.onRefresh(2);
        }
    }

    /**
     * Returns whether a reload is needed. Choosing the current Visits, Complex or TopCarriageAt
     * again does nothing, while choosing the current SellingPrice again flips direction, e.g.
     * ascending to descending. A new item starts descending, except SellingPrice, which starts
     * ascending; any other item keeps the previous direction.
     */
    private boolean changeSort(GoodsListFragment.GoodsListSortItem sortItem) {
        boolean needRefresh = true;
        if (this.sortItem == sortItem) {
            if (this.sortItem == GoodsListFragment.GoodsListSortItem.Visits
                    || this.sortItem == GoodsListFragment.GoodsListSortItem.Complex
                    || this.sortItem == GoodsListFragment.GoodsListSortItem.TopCarriageAt) {
                needRefresh = false;
            } else {
                descending = !descending;
                this.sortItem = sortItem;
            }
        } else {
            switch (sortItem) {
                case Visits:
                    descending = true;
                    break;
                case Complex:
                    descending = true;
                    break;
                case SellingPrice:
                    descending = false;
                    break;
                case TopCarriageAt:
                    descending = true;
                    break;
                default:
                    break;
            }
            this.sortItem = sortItem;
        }
        return needRefresh;
    }

    /**
     * Same filter change as the first reorder, but without asking the view to refresh.
     */
    public void setProductGroupArgument(long categoryId, long brandId, long supplierId) {
        filtrate.categoryId = categoryId;
        filtrate.brandId = brandId;
        filtrate.supplerId = supplierId;
    }

    public void pageNumberPlusOne() {
        pageNumber++;
    }

    public void resetPageNumber() {
        pageNumber = 1;
    }

    public void setMarginTop(int marginTop){
        view.setMarginTop(marginTop);
    }
}
