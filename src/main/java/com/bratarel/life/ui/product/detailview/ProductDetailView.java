/*
 * Contract that the product detail host implements for its page sections. It gives them the
 * activity, the fragment manager, a layout inflater, a parent view group and resource lookups, and
 * it takes requests to open screens, show dialogs and toggle buttons.
 */
package com.bratarel.life.ui.product.detailview;

import android.app.Activity;
import android.support.annotation.ArrayRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.math.BigDecimal;
import java.util.List;

public interface ProductDetailView {
    Activity getActivity();

    FragmentManager getSupportFragmentManager();

    void launchBigImageActiviy(String url);

    void launchSupplerGoodsList();

    void showGroupBuyButton(boolean show);

    void setStockoutVisible(int visibility);

    boolean hasMoreSpecification();

    void launchMoreSpecification();

    void showMarkDialog();

    @Deprecated
    void maybeGoMainActivity();

    void startActivity(List<String> supportService);

    void showDialogFragmentUD(BigDecimal mMinPrice, BigDecimal mMaxPrice);

    void showDialogFragmentAmount(int minStockMultiple);

    void needRefreshDetail();

    LayoutInflater getLayoutInflater();

    /**
     * ProductDetailBottomViewManage passes this group as the parent when inflating its layout,
     * without attaching to it.
     */
    ViewGroup getViewpage();

    /**
     * Tab titles from this lookup serve as keys for matching and caching tab fragments.
     */
    String getStringByResId(@StringRes int resId);

    int[] getResIds(@ArrayRes int array);
}
