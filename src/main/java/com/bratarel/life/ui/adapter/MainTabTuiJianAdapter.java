/*
 * Shows ad entries as image-and-title cards, reading the title and image URL from each ad's nested
 * data object. Taps go through AdsClickListener, which is built from the ad alone with no adapter
 * reference. The static onAdsClick passes an ad and the tapped view to openAds, which hands the
 * view's context and the ad to OpenAdsIntent.openIntent with its flag set to false.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.util.OpenAdsIntent;
import com.bratarel.loginlib.util.ViewUtil;

import unnamed.AdsClickListener;

public class MainTabTuiJianAdapter extends BaseRecyclerAdapter<AdsResponse.Data.Ads, MainTabTuiJianAdapter.VH> {



    public MainTabTuiJianAdapter(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View adapter = LayoutInflater.from(parent.getContext()).inflate(R.layout.xl_recommend_adapter_item, parent, false);
        VH holder = new VH(adapter);
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final AdsResponse.Data.Ads item = dataList.get(position);
        holder.bottomText.setText(item.data.title);
        holder.img.setImageURI(Uri.parse(item.data.imageUrl));
        // The listener is reset on every bind, so a recycled card opens the ad currently bound to
        // it.
        holder.itemView.setOnClickListener(AdsClickListener.create(item));
    }

    /**
     * Static and taking its context from the view, so it needs no adapter instance, which matches
     * a listener created without one.
     */
    private static void openAds(AdsResponse.Data.Ads ads, View view) {
        OpenAdsIntent.openIntent(view.getContext(), ads, false);
    }

    public static void onAdsClick(AdsResponse.Data.Ads ads, View view) {
        openAds(ads, view);
    }

    public static class VH extends RecyclerView.ViewHolder {

        SimpleDraweeView img;
        TextView bottomText;

        public VH(View itemView) {
            super(itemView);
            this.bottomText = (TextView) ViewUtil.hold(itemView, R.id.text_bottom);
            this.img = (SimpleDraweeView) ViewUtil.hold(itemView, R.id.img);
        }
    }


}
