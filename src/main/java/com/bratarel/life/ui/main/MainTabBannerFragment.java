/*
 * One banner page on the home screen. It shows an ad's image in a Fresco SimpleDraweeView and
 * opens the ad through OpenAdsIntent when tapped. The ad travels as JSON in the fragment
 * arguments, and onCreate parses it back.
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
import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.util.OpenAdsIntent;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.util.GsonUtil;

/**
 * 首页Banner
 */
public class MainTabBannerFragment extends BaseFragment implements View.OnClickListener {
    private AdsResponse.Data.Ads ads;

    public static MainTabBannerFragment newInstance(AdsResponse.Data.Ads ads) {
        final MainTabBannerFragment fragment = new MainTabBannerFragment();
        // The ad is also kept in the arguments, so a fragment recreated from saved state still has it.
        Bundle args = new Bundle();
        args.putString("ads", GsonUtil.getGson().toJson(ads));
        fragment.setArguments(args);
        // Set directly as well, but onCreate replaces it with the copy parsed from the arguments
        // whenever arguments exist.
        fragment.ads = ads;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Gson turns the "null" string written for a null ad back into null, which leaves the
            // image unset.
            ads = GsonUtil.getGson().fromJson(getArguments().getString("ads"), AdsResponse.Data.Ads.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final SimpleDraweeView laySimpleDraweeView = (SimpleDraweeView) inflater.inflate(
                R.layout.fragment_main_banner_item, container , false);
        if (null != ads) {
            // Requires the ad's data object to be present, since its imageUrl is read directly.
            laySimpleDraweeView.setImageURI(Uri.parse(ads.data.imageUrl));
        }
        laySimpleDraweeView.setOnClickListener(this);
        return laySimpleDraweeView;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // The view's own context is used, so opening the ad does not depend on the fragment still
        // being attached.
        OpenAdsIntent.openIntent(view.getContext(), ads, false);
    }
}
