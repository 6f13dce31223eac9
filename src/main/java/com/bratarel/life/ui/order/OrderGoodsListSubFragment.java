/*
 * Renders the product rows of an order and totals the per-product rebate for the host screen.
 * updateData clears the old rows and inflates one row per product with image, name, specification,
 * price, quantity, rebate label and that product's gifts, adding each product's lianCoinRebate to
 * lianCoinTotal. The host calls updateData and then reads the sum through getTotalLianCoin.
 */
package com.bratarel.life.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.Gift;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;
import com.bratarel.life.ui.product.ProductDetailActivity;
import com.bratarel.life.ui.widget.GroupBuyImageView;
import com.bratarel.life.ui.widget.gift.GiftViewBase;
import com.bratarel.life.ui.widget.gift.ParseGiftArray;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.util.ListUtil;

import java.math.BigDecimal;
import java.util.List;

public class OrderGoodsListSubFragment extends BaseFragment {

    private LinearLayout goodsInfoLayout;


    /**
     * Sum of lianCoinRebate over the last rendered products; ZERO before any update.
     */
    private BigDecimal lianCoinTotal;

    public OrderGoodsListSubFragment() {
        lianCoinTotal = BigDecimal.ZERO;
    }

    public BigDecimal getTotalLianCoin() {
        return lianCoinTotal;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sub_fragment_checkout_goods_list, container, false);
        goodsInfoLayout = (LinearLayout) v.findViewById(R.id.goods_info_linear);
        return v;
    }


    /**
     * Needs onCreateView to have run, since goodsInfoLayout is used at once. When the fragment has
     * no activity, the rows are cleared and the total stays ZERO.
     */
    public void updateData(SaleOrdersDetailResponse.Data order, ParseGiftArray parseGiftArray) {
        // Reset each time so the total reflects only this order, not an accumulation across
        // reloads.
        lianCoinTotal = BigDecimal.ZERO;
        if (goodsInfoLayout.getChildCount() > 0) {
            goodsInfoLayout.removeAllViews();
        }
        if (getActivity() != null) {
            boolean isGroupbuy = order.isGroupbuy;
            for (final SaleOrdersDetailResponse.Data.Products product:order.products) {
                View view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.goods_info_with_gift, goodsInfoLayout,
                        false);
                final GroupBuyImageView img = (GroupBuyImageView) view
                        .findViewById(R.id.img);
                TextView textTop = (TextView) view
                        .findViewById(R.id.text_top);
                TextView textBottom = (TextView) view
                        .findViewById(R.id.text_bottom);
                TextView textAmount = (TextView) view
                        .findViewById(R.id.text_amount);
                TextView textPrice = (TextView) view
                        .findViewById(R.id.text_price);
                TextView deductionTextView = (TextView) view.findViewById(R.id.ud_deduction_textview);
                View lineBottom = view.findViewById(R.id.line_bottom);
                lineBottom.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(img.getSimpleDraweeView(), product.productImageThumbnail);
                img.setGroupBuyTagViewVisible(isGroupbuy);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the image opens the product's detail screen.
                        ProductDetailActivity.launchFrom(getActivity(), product.productId);
                    }
                });
                // The label appears only for a positive rebate, but every rebate is summed below;
                // e.g. rebates 2 and 0.5 give a total of 2.5.
                if (product.lianCoinRebate.compareTo(BigDecimal.ZERO) > 0) {
                    deductionTextView.setVisibility(View.VISIBLE);
                    deductionTextView.setText(getContext().getString(R.string.fanliandou, NumbericUtil.showPrice(product.lianCoinRebate)));
                } else {
                    deductionTextView.setVisibility(View.GONE);
                }
                lianCoinTotal = lianCoinTotal.add(product.lianCoinRebate);
                textTop.setText(product.productName);

                textBottom.setText("规格："
                        + product.specification);
                textAmount
                        .setText(String.format("￥%s",NumbericUtil.showPrice(product.purchasePrice)));
                // Quantity is shown after an X, e.g. 3 gives "X3".
                textPrice.setText(String.format("X%d",product.purchaseQuantity));
                // Gifts are matched by productId; with none, the row's gift area is hidden.
                List<Gift> gifts = parseGiftArray.getItemGiftByOrder_ProductId(product.productId);
                if (ListUtil.isEmpty(gifts)) {
                    view.findViewById(R.id.layout_gift).setVisibility(View.GONE);
                } else {
                    GiftViewBase giftView = (GiftViewBase) view.findViewById(R.id.gift_view_item);
                    giftView.resetGiftView(gifts,true);
                }

                goodsInfoLayout.addView(view);
            }
        }

    }
}
