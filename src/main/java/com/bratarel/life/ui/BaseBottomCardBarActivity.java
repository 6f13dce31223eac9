/*
 * Abstract activity base that wires a bottom quantity bar to add-to-cart and buy buttons.
 * Subclasses call initBottomBar to find the GoodsAmountView, set productDetail, then call
 * resetBottomBarEnable, which fills the bar from the product and routes its button clicks to
 * onClick. Both buttons require sign-in and check the chosen amount against stock and the purchase
 * limit. Add-to-cart then posts a PostAddCart request whose callback is given this activity and
 * the amount.
 */
package com.bratarel.life.ui;

import android.content.Context;
import android.view.View;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.request.PostAddCart;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.life.ui.widget.GoodsAmountView;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ToastUtil;

import unnamed.AddToCartCallback;

/**
 * 基类Activity，提供:
 * 1) 底部数量购物栏初始化
 * 2) 立即购买
 * 3) 加入购物车
 */
public abstract class BaseBottomCardBarActivity extends BaseUiActivity implements View.OnClickListener {

    /**
     * Must be set before resetBottomBarEnable or any button click, since both read its stock,
     * restrictions and id.
     */
    public ProductDetailResponse.ProductDetail productDetail;
    private GoodsAmountView goodsAmountView;

    protected void initBottomBar() {
        goodsAmountView = (GoodsAmountView) findViewById(R.id.bar_bottom);
    }

    /**
     * Needs initBottomBar to have run first; until then goodsAmountView is null and this call
     * throws.
     */
    protected void resetBottomBarEnable() {
        goodsAmountView.resetAmountView(productDetail);
        goodsAmountView.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_to_shopping_cart:
                if (isAmountValid()) {
                    addToCart();
                }
                break;

            case R.id.buy:
                // Buy checks sign-in before the amount, while add-to-cart checks the amount first
                // and sign-in inside addToCart.
                if (!LoginLibrary.getInstance().isUserSignedIn()) {
                    LoginLibrary.getInstance().goSignIn();
                } else if (isAmountValid()) {
                    // A valid buy only shows a toast here; no order is placed from this class.
                    ToastUtil.showToast(getContext(), "参考ProductDetailActivity");
                }
                break;
        }
    }

    /**
     * Static accessor that hands out this activity's context to code holding only the activity.
     */
    public static Context contextOf(BaseBottomCardBarActivity activity) {
        return activity.getContext();
    }

    /**
     * 合法性检查
     * 下可售库存判断
     * 限购判断
     */
    private boolean isAmountValid() {
        // Stock is checked before the limit, so with validStock 3 and an amount of 5 only the
        // understock toast appears, even if the limit is also exceeded.
        if (productDetail.validStock < goodsAmountView.getGoodsAmount()) {
            ToastUtil.showToast(getContext(), getString(R.string.toast_understock_format, productDetail.validStock));
            return false;
        } else
        if (goodsAmountView.isOverRestrictCount()) {
            ToastUtil.showToast(getContext(), getString(R.string.toast_restricted_format, productDetail.restrictions));
            return false;
        }
        return true;
    }

    /**
     * 加入购物车
     */
    private void addToCart() {
        if (!LoginLibrary.getInstance().isUserSignedIn()) {
            LoginLibrary.getInstance().goSignIn();
        } else {
            final int goodsAmount = goodsAmountView.getGoodsAmount();
            DialogUtil.showLoadingDialog(getContext());
            // The amount read above is passed both to the request and to the callback, and the
            // callback also gets this activity; the loading dialog is already showing when the
            // request is sent.
            PostAddCart request = new PostAddCart(toString(), productDetail.id, goodsAmount, new AddToCartCallback(this, goodsAmount));
            SDKApiClient.getInstance().performRequest(request);
        }
    }

    /**
     * Subclasses must implement this; nothing in this class calls it.
     */
    public abstract void addToCartSuccess(long productId, int count);

}
