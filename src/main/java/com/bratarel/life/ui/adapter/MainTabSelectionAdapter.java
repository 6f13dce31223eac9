/*
 * Binds recommended goods to item cards showing a title, an image, a coin price and a
 * struck-through product price, with both prices prefixed by "￥". Rows come from dataList in
 * BaseRecyclerAdapter. Each whole item view gets a RecommendClickListener built from this adapter
 * and its entry. The listener is replaced at every bind, so a recycled view never keeps an earlier
 * item's listener.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.model.response.GoodsRecommendResponse;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.loginlib.util.ViewUtil;

import unnamed.RecommendClickListener;

public class MainTabSelectionAdapter extends BaseRecyclerAdapter<GoodsRecommendResponse.Data.GoodsRecomment, MainTabSelectionAdapter.VH> {
    public MainTabSelectionAdapter(Context context_) {
        super(context_);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View adapter = LayoutInflater.from(parent.getContext()).inflate(R.layout.xl_selection_adapter_item, parent, false);
        VH holder = new VH(adapter);
        return holder;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        final GoodsRecommendResponse.Data.GoodsRecomment item = dataList.get(position);
        // bottomText shows lianCoinPrice, while centerText, struck through in VH, shows
        // productPrice.
        holder.bottomText.setText("￥" + NumbericUtil.doubleRemovedTrailZero(item.lianCoinPrice));
        holder.topText.setText(item.title);
        holder.centerText.setText("￥" + NumbericUtil.doubleRemovedTrailZero(item.productPrice));
        holder.img.setImageURI(Uri.parse(item.imageUrl));
        holder.itemView.setOnClickListener(new RecommendClickListener(this, item));
    }

    public static class VH extends RecyclerView.ViewHolder {

        SimpleDraweeView img;
        TextView bottomText;
        TextView topText;
        TextView centerText;

        public VH(View itemView) {
            super(itemView);
            this.topText = (TextView) ViewUtil.hold(itemView, R.id.text_top);
            this.bottomText = (TextView) ViewUtil.hold(itemView, R.id.text_bottom);
            this.img = (SimpleDraweeView) ViewUtil.hold(itemView, R.id.img);
            this.centerText = (TextView) ViewUtil.hold(itemView, R.id.text_center);
            // setFlags replaces every flag on the paint with just STRIKE_THRU_TEXT_FLAG rather
            // than adding to the flags already present. It runs once per holder, so every item
            // bound to the holder has its price struck through.
            this.centerText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        }
    }
}
