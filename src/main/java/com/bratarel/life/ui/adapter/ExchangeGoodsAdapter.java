/*
 * Lists the products of a sale order that can be returned or exchanged, one row per product
 * showing image, name, specification, purchase price and exchangeable quantity. setData supplies
 * the rows along with the order id and a group-buy flag that applies to every row. Tapping a row's
 * return or exchange button calls launchRetreatActivity. It copies the flag onto that product and
 * starts RetreatExchangeGoodsActivity with the action type, order id and product as extras.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;
import com.bratarel.life.ui.order.RetreatExchangeGoodsActivity;
import com.bratarel.life.ui.widget.GroupBuyImageView;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.util.List;

public class ExchangeGoodsAdapter extends BaseRecyclerAdapter<SaleOrdersDetailResponse.Data.Products,ExchangeGoodsAdapter.VH> {

    /**
     * Set only by setData. It drives the group-buy tag on every row's image and is copied into the
     * product handed to the next screen.
     */
    private boolean groupBuyFlag;

    public ExchangeGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.exchange_goods_info,parent,false);
        // Hidden once when the holder is created rather than on each bind; nothing in this adapter
        // shows it again, so recycled holders keep it hidden.
        view.findViewById(R.id.ud_deduction_textview).setVisibility(View.GONE);
        VH vh=new VH(view);
        // Also set once at creation, since every row uses the same price colour.
        vh.priceText.setTextColor(context.getResources().getColor(R.color.common_main_color));
        return vh;
    }

    @Override
    public void onBindViewHolder(final VH vh, int position) {
        final SaleOrdersDetailResponse.Data.Products data=dataList.get(position);
        ImageLoader.displayImage(vh.groupBuyImageView.getSimpleDraweeView(),data.productImageThumbnail);
        vh.groupBuyImageView.setGroupBuyTagViewVisible(groupBuyFlag);
        vh.topText.setText(data.productName);
        vh.bottomText.setText(data.specification);
        vh.priceText.setText(context.getString(R.string.format_rmb, NumbericUtil.showPrice(data.purchasePrice)));
        // The quantity gets an "X" prefix, so an exchangeableQuantity of 3 shows as "X3".
        vh.amountText.setText(String.format("X%s",data.exchangeableQuantity));
        vh.returnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time instead of capturing the bind position, so the
                // tap maps to the row's current item even if the list shifted after binding.
                launchRetreatActivity(vh.getAdapterPosition(), "Return");
            }
        });
        vh.exchangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchRetreatActivity(vh.getAdapterPosition(), "Exchange");
            }
        });
    }

    /**
     * Order id from setData; it stays 0 until setData is called, and that value is what the
     * launched activity receives.
     */
    private long orderId;

    private void launchRetreatActivity(int position, String type) {
        // NO_POSITION means the holder is no longer tied to an item, for example while it is being
        // removed, so there is no product to act on.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        Intent intent;
        SaleOrdersDetailResponse.Data.Products tempProoduct = dataList.get(position);
        // Writes into the list's own product object, so the flag stays set on that item after the
        // launch.
        tempProoduct.isGroupbuy = groupBuyFlag;
        intent = new Intent(context, RetreatExchangeGoodsActivity.class);
        // type is "Return" or "Exchange", matching the button that was tapped.
        intent.putExtra("activity_type", type);
        intent.putExtra("order_id", orderId);
        intent.putExtra("products_data", tempProoduct);
        context.startActivity(intent);
    }

    @Override
    public List<SaleOrdersDetailResponse.Data.Products> getData() {
        return dataList;
    }

    /**
     * Replaces the whole list and redraws every row; the order id and flag apply to all items in
     * tempData.
     */
    public void setData(List<SaleOrdersDetailResponse.Data.Products> tempData, long orderId, boolean groupBuyFlag) {
        dataList = tempData;
        this.orderId = orderId;
        this.groupBuyFlag = groupBuyFlag;
        notifyDataSetChanged();
    }

    public static class VH  extends RecyclerView.ViewHolder {
        private GroupBuyImageView groupBuyImageView;
        private TextView topText, bottomText, priceText, amountText, returnText, exchangeText;

        public VH(View itemView) {
            super(itemView);
            groupBuyImageView = (GroupBuyImageView) ViewUtil.findViewById(itemView, R.id.group_buy_img_view);
            topText = (TextView) ViewUtil.findViewById(itemView, R.id.text_top);
            bottomText = (TextView) ViewUtil.findViewById(itemView, R.id.text_bottom);
            priceText = (TextView) ViewUtil.findViewById(itemView, R.id.text_price);
            amountText = (TextView) ViewUtil.findViewById(itemView, R.id.text_amount);
            exchangeText = (TextView) ViewUtil.findViewById(itemView, R.id.need_exchange);
            returnText = (TextView) ViewUtil.findViewById(itemView, R.id.need_return);
        }
    }
}
