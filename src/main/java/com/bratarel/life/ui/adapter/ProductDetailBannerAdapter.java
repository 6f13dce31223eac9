/*
 * Builds the product detail banner pages, making one ProductDetailBannerFragment per image URL and
 * passing it the click listener when one was given.
 */
package com.bratarel.life.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bratarel.life.ui.product.ProductDetailBannerFragment;

public class ProductDetailBannerAdapter extends ProductDetailBannerBaseAdapter {
    public ProductDetailBannerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public ProductDetailBannerAdapter(FragmentManager fragmentManager, OnImgClickListener listener) {
        super(fragmentManager, listener);
    }

    @Override
    protected Fragment getFragment(String banner) {
        ProductDetailBannerFragment fragment = ProductDetailBannerFragment.newInstance(banner);
        // The listener-less constructor leaves onClickListener null, so such pages get no click
        // handler.
        if(onClickListener != null) {
            fragment.setImageOnclickListener(onClickListener);
        }
        return fragment;
    }
}
