/*
 * Binds a product list into cards with an image and group-buy tag, an optional title line above
 * the product name, an optional bean rebate and the promotion price. Every visibility choice is
 * set in both directions on each bind, so recycled holders show only the current product's state.
 * A tap on the card opens the product detail screen for that product's id.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.GroupBuy;
import com.bratarel.life.model.response.PricePackage;
import com.bratarel.life.model.response.ProductListResponse;
import com.bratarel.life.ui.product.ProductDetailActivity;
import com.bratarel.life.ui.widget.GroupBuyImageView;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.math.BigDecimal;

public class GoodsTabAdapterSubhead extends BaseRecyclerAdapter<ProductListResponse.Data.Produc,GoodsTabAdapterSubhead.VH> {
    public GoodsTabAdapterSubhead(Context context){
        super(context);
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_adapter_item_subhead,parent,false);
        VH vh=new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        final ProductListResponse.Data.Produc data=dataList.get(position);
        // The tag is worked out on every bind from the product's group-buy state.
        vh.groupBuyImageView.setGroupBuyTagViewVisible(GroupBuy.isGroupBuyOngoing(data));
        ImageLoader.displayImage(vh.groupBuyImageView.getSimpleDraweeView(), data.image);
        // In this layout the name sits in the bottom line, and the top line holds the optional
        // title.
        vh.bottomText.setText(data.name);

        // A title that is null or empty hides the top line, so the row shows the name alone.
        if(data.title==null || data.title.isEmpty()){
            vh.topText.setVisibility(View.GONE);
        }else{
            vh.topText.setVisibility(View.VISIBLE);
            vh.topText.setText(data.title);
        }

        // The rebate is shown only when strictly above zero; lianCoinRebate must not be null.
        if(data.lianCoinRebate.compareTo(BigDecimal.ZERO)>0){
            vh.rebateText.setVisibility(View.VISIBLE);
            vh.rebateText.setText(context.getString(R.string.fanliandou, NumbericUtil.showPrice(data.lianCoinRebate)));
        }else{
            vh.rebateText.setVisibility(View.GONE);
        }

        vh.priceText.setText(context.getString(R.string.format_rmb, PricePackage.getPromotionPrice(data)));
        // The lambda captures this bind's product, so each tap opens the item the holder currently
        // shows.
        vh.itemLayout.setOnClickListener(view -> openProductDetail(data, view));
    }



    public static class VH extends RecyclerView.ViewHolder {
        View itemLayout;
        GroupBuyImageView groupBuyImageView;
        TextView topText, bottomText, priceText, rebateText;

        public  VH(View itemView) {
            super(itemView);
            itemLayout = ViewUtil.hold(itemView, R.id.item_layout);
            groupBuyImageView = (GroupBuyImageView) ViewUtil.hold(itemView, R.id.group_buy_img_view);
            topText = (TextView) ViewUtil.hold(itemView, R.id.text_top);
            bottomText = (TextView) ViewUtil.hold(itemView, R.id.text_bottom);
            priceText = (TextView) ViewUtil.hold(itemView, R.id.text_price);
            rebateText = (TextView) ViewUtil.hold(itemView, R.id.ud_deduction_textview);
        }
    }

    public void openProductDetail(ProductListResponse.Data.Produc data, View view){
        ProductDetailActivity.launchFrom(context,data.id);
    }
}
