/*
 * A fragment showing one banner image as a square drawee view. The URL arrives through newInstance
 * and is kept both in a field and in the arguments, and onCreate reads it back from the arguments.
 * A click reports the URL to the listener set by setImageOnclickListener. That listener is not
 * kept in the arguments, so a recreated fragment has none until it is set again.
 */
package com.bratarel.life.ui.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.ui.adapter.ProductDetailBannerBaseAdapter;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.loginlib.ui.BaseFragment;

public class ProductDetailBannerFragment extends BaseFragment{
	//banner imgURL
	private String imageUrl;
	private ProductDetailBannerBaseAdapter.OnImgClickListener imgClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the URL back so a fragment rebuilt from its arguments still knows its image.
		if (getArguments() != null) {
			imageUrl = getArguments().getString("imageUrl");
		}
	}

	public static ProductDetailBannerFragment newInstance(String url) {
		ProductDetailBannerFragment fragment = new ProductDetailBannerFragment();
		// The URL is kept in the fragment arguments so it survives recreation.
		Bundle args = new Bundle();
		args.putString("imageUrl", url);
		fragment.setArguments(args);
		// Also set directly, so the URL is there before onCreate runs.
		fragment.imageUrl = url;
		return fragment;
	}

	/**
	 * 页面上方ViewPager自定义Fragment
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
     */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SimpleDraweeView imgView = (SimpleDraweeView) inflater.inflate(R.layout.product_detail_top_banner_layout, container, false);
		// Ratio 1.0 keeps the banner square, whatever its layout height says.
		imgView.setAspectRatio(1.0f);

		// A null URL leaves the view without an image but still clickable.
		if(imageUrl != null) {
			ImageLoader.displayImage(imgView, imageUrl);
		}

		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before a listener is set are ignored.
				if (imgClickListener != null) {
					imgClickListener.onImgClickListener(imageUrl);
				}
			}
		});
		return  imgView;
	}

	public void setImageOnclickListener(ProductDetailBannerBaseAdapter.OnImgClickListener listener) {
		this.imgClickListener = listener;
	}
}
