/*
 * Base for a section of the product detail screen. It holds the required ProductDetailView and
 * fixes the section lifecycle of creating its view, refreshing it with new product detail and
 * destroying it.
 */
package com.bratarel.life.ui.product.detailview;

import android.view.View;

import com.bratarel.life.model.response.ProductDetailResponse;

public abstract class  ProductDetailPage {
    protected   ProductDetailView productDetailView;
    public ProductDetailPage(ProductDetailView productDetailView) {
        this.productDetailView = productDetailView;
        // A null view is rejected at construction, so subclasses can use productDetailView without
        // checking it.
        if (productDetailView == null) {
            throw new NullPointerException("ProductDetailPresenter is null");
        }
    }
    public abstract View createView();
    public abstract void onDestroy();
    public abstract void refreshView(ProductDetailResponse.ProductDetail productDetail);

}
