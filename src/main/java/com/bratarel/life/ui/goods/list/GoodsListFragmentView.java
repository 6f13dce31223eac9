/*
 * Fragment side driven by GoodsListFragmentPresenter: supplies arguments, ensures its adapter,
 * receives load completion, refresh requests, success, failure and API-status results, and opens
 * the empty-search screen.
 */
package com.bratarel.life.ui.goods.list;

import android.os.Bundle;

import com.bratarel.life.model.response.ProductListResponse;

public interface GoodsListFragmentView {
    void checkAdapterExist();
    Bundle getFragmentArguments();
    void setMarginTop(int marginTop);
    void onLoadDataFinished();
    void onRefresh(int type);
    void showApiStatusView(int statusCode, String responseBody);
    void showFailureView(int statusCode, Throwable e);
    void showSuccessView(ProductListResponse response, int pageNumber);
    void startGoodsEmptyActivity(String searchKeyWords);
}
