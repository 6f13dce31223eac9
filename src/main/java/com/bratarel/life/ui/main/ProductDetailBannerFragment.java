/*
 * Shows one banner image as a square Fresco image and reports taps on it. newInstance stores the
 * URL in a plain field. onCreateView inflates the image view, loads the URL only when it is
 * non-null, and registers the fragment as click listener. onClick passes that same URL to whatever
 * listener setImageOnclickListener last stored, or does nothing if none was set.
 */
package com.bratarel.life.ui.main;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.ui.adapter.ProductDetailBannerAdapter;
import com.bratarel.loginlib.ui.BaseFragment;

public class ProductDetailBannerFragment extends BaseFragment implements View.OnClickListener {

    private String imageUrl;

    private ProductDetailBannerAdapter.OnImgClickListener imgClickListener;

    public static ProductDetailBannerFragment newInstance(String imageUrl) {
        final ProductDetailBannerFragment productBannerFragment = new ProductDetailBannerFragment();
        productBannerFragment.imageUrl = imageUrl;
        return productBannerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout's root view is cast straight to SimpleDraweeView, so
        // fragment_main_banner_item must have that view as its root.
        final SimpleDraweeView img = (SimpleDraweeView) inflater.inflate(R.layout.fragment_main_banner_item, container, false);
        // An aspect ratio of 1.0 makes the drawn height equal to the width, giving a square
        // banner.
        img.setAspectRatio(1.0f);
        if (imageUrl != null){
            img.setImageURI(Uri.parse(imageUrl));
        }
        img.setOnClickListener(this);
        return img;
    }
    public void setImageOnclickListener(ProductDetailBannerAdapter.OnImgClickListener l){
        imgClickListener = l;

    }
    @Override
    public void onClick(View v) {
        // Taps before a listener is set are ignored; a null imageUrl is passed through unchanged.
        if (imgClickListener != null)
            imgClickListener.onImgClickListener(imageUrl);
    }
}
