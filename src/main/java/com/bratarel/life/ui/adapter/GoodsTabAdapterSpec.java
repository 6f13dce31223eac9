/*
 * Binds a product list into cards that show image, group-buy tag, name, optional specification,
 * optional bean rebate and promotion price. onBindViewHolder works out the promotion price and
 * group-buy state from the product and passes the display values to VH.showView, which decides
 * what is visible. A tap on the card opens the product detail screen for that product's id.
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
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.math.BigDecimal;

public class GoodsTabAdapterSpec extends BaseRecyclerAdapter<ProductListResponse.Data.Produc,GoodsTabAdapterSpec.VH> {

    public GoodsTabAdapterSpec(Context context){
        super(context);
    }


    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_adapter_item_spec,parent,false);
        VH vh=new VH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        final ProductListResponse.Data.Produc data=dataList.get(position);
        // The price comes from PricePackage.getPromotionPrice and the tag state from
        // GroupBuy.isGroupBuyOngoing, both worked out on every bind from the current product.
        vh.showView(data.image,data.name,data.specification,data.lianCoinRebate,PricePackage.getPromotionPrice(data),context,GroupBuy.isGroupBuyOngoing(data));
        // The lambda captures this bind's product, so a recycled holder opens whichever product it
        // was last bound to.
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
        
        /**
         * Sets both VISIBLE and GONE in each branch, because holders are reused across products
         * and would otherwise keep the previous product's visibility.
         */
        public void showView(String imageUrl, String newsTxt,String subTxt, BigDecimal rebate,String price,Context context,boolean isgroupbug){
            groupBuyImageView.setGroupBuyTagViewVisible(isgroupbug);
            ImageLoader.displayImage(groupBuyImageView.getSimpleDraweeView(), imageUrl);
            topText.setText(newsTxt);
            // A specification that is null or empty hides the line instead of showing an empty
            // placeholder.
            if(subTxt!=null && !subTxt.isEmpty()) {
                bottomText.setVisibility(View.VISIBLE);
                bottomText.setText(StringUtil.formatString(context, R.string.specification_holder, subTxt));
            }else{
                bottomText.setVisibility(View.GONE);
            }
            // The rebate is shown only when it is strictly positive, so zero or negative hides it;
            // rebate must not be null.
            if(rebate.compareTo(BigDecimal.ZERO)>0) {
                rebateText.setVisibility(View.VISIBLE);
                rebateText.setText(context.getString(R.string.fanliandou, NumbericUtil.showPrice(rebate)));
            }else{
                rebateText.setVisibility(View.GONE);
            }
            // The price string is inserted into the currency format as given, with no further
            // rounding here.
            priceText.setText(context.getResources().getString(R.string.format_rmb, price));
        }
    }

    /**
     * Only the product id is forwarded to ProductDetailActivity.
     */
    public void openProductDetail(ProductListResponse.Data.Produc data, View view){
        ProductDetailActivity.launchFrom(context, data.id);
    }
}
