/*
 * Lists return and exchange requests as RecyclerView rows backed by the base adapter's dataList.
 * onCreateViewHolder inflates the row, hides the deduction label and colors the price once per
 * holder. onBindViewHolder fills each row's type label, request number, status, image, group-buy
 * tag, name, specification, price and quantity, and makes a tap on the goods block open the detail
 * screen. setData adds a page and redraws, so the list grows across loads.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.ExchangesGetListResponse;
import com.bratarel.life.ui.retreatexchange.RetreatExchangeGoodsDetailActivity;
import com.bratarel.life.ui.widget.GroupBuyImageView;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.util.ArrayList;

/**
 * 退货和换货列表
 */
public class MyRetreatExchangeGoodsListAdapter extends BaseRecyclerAdapter<ExchangesGetListResponse.Data.Item, MyRetreatExchangeGoodsListAdapter.VH> {

    public MyRetreatExchangeGoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the adapter's context with the parent's, which onBindViewHolder and the click
        // handler then use for strings and for launching the detail screen.
        context = parent.getContext();
        View convertView = LayoutInflater.from(context).inflate(R.layout.retreat_exchanges_goods_list_item, parent, false);
        // Hidden at creation rather than on bind because no row here ever shows the deduction
        // label, so a recycled holder needs no reset.
        View ud_deduction_textview = convertView.findViewById(R.id.ud_deduction_textview);
        ud_deduction_textview.setVisibility(View.GONE);
        VH vh = new VH(convertView);

        // The price color is the same for every row, so it is set once per holder instead of on
        // each bind.
        vh.priceText.setTextColor(context.getResources().getColor(R.color.common_main_color));
        return vh;
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        final ExchangesGetListResponse.Data.Item item = dataList.get(position);
        // Only the exact value "Exchange" gets the exchange label; any other applyType, including
        // null, is labelled as a return.
        vh.numberDesText.setText("Exchange".equals(item.applyType) ? R.string.type_exchange : R.string.type_return);
        vh.numberText.setText(context.getString(R.string.retreat_exchange_no_intro, item.exchangeNo));
        vh.stateText.setText(item.statusDesc);
        ImageLoader.displayImage(vh.groupBuyImage.getSimpleDraweeView(), item.productThumbnailUrl);
        vh.groupBuyImage.setGroupBuyTagViewVisible(item.isGroupbuy);
        vh.topText.setText(item.productName);
        vh.bottomText.setText(item.specification);
        vh.priceText.setText(context.getString(R.string.price_hold, NumbericUtil.showPrice(item.productPrice)));
        // Quantity is shown with an "X" prefix, e.g. 3 becomes "X3".
        vh.amountText.setText("X" + item.productQuantity);

        // A new listener is set on every bind so a recycled row opens the item it currently shows;
        // the item's id and applyType are both passed to the detail screen.
        vh.goodsInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RetreatExchangeGoodsDetailActivity.launchActivity(item.id, item.applyType, context);
            }
        });
    }

    /**
     * Hands the page to addData and then redraws the whole list.
     */
    public void setData(ArrayList<ExchangesGetListResponse.Data.Item> data) {
        addData(data);
        notifyDataSetChanged();
    }

    public static class VH extends RecyclerView.ViewHolder {
        private GroupBuyImageView groupBuyImage;

        private LinearLayout goodsInfoLayout;

        private TextView topText;
        private TextView bottomText;
        private TextView priceText;
        private TextView amountText;


        private TextView numberDesText;
        private TextView numberText;
        private TextView stateText;


        public VH(View itemView) {
            super(itemView);
            groupBuyImage = (GroupBuyImageView) ViewUtil.findViewById(itemView, R.id.group_buy_img_view);
            goodsInfoLayout = (LinearLayout) ViewUtil.findViewById(itemView, R.id.goods_info_linear);
            topText = (TextView) ViewUtil.findViewById(itemView, R.id.text_top);
            bottomText = (TextView) ViewUtil.findViewById(itemView, R.id.text_bottom);
            priceText = (TextView) ViewUtil.findViewById(itemView, R.id.text_price);
            amountText = (TextView) ViewUtil.findViewById(itemView, R.id.text_amount);

            numberDesText = (TextView) ViewUtil.findViewById(itemView, R.id.number_des);
            numberText = (TextView) ViewUtil.findViewById(itemView, R.id.number);
            stateText = (TextView) ViewUtil.findViewById(itemView, R.id.state);
        }
    }
}
