/*
 * Shows a product's price in a top area (the selling price plus an optional rebate) and a bottom
 * area (the lianCoinPrice). Which areas are visible depends on the ProductDetail passed to
 * setPrice and on whether the view is expanded. initView inflates the layout and keeps references
 * to the areas and text views. setPrice then only toggles visibility and rewrites text, so it can
 * be called again with new data. setClickListener wires a listener to the bottom label alone.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.StringUtil;

import java.math.BigDecimal;

public class ProductDetailPriceView extends FrameLayout {
    private TextView topRebate;
    private TextView topOriginalPrice;
    private TextView bottomPrice;

    private View topPriceLayout;
    private View bottomPriceLayout;
    private View bottomLabel;

    public ProductDetailPriceView(Context context) {
        super(context);
        initView(context);
    }

    public ProductDetailPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProductDetailPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ProductDetailPriceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflated with attachToRoot true, so the lookups below find children now inside this
     * FrameLayout. Every later method depends on these fields being set here.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_detail_view, this, true);

        topPriceLayout = view.findViewById(R.id.top_price_layout);
        bottomPriceLayout = view.findViewById(R.id.bottom_price_layout);
        bottomLabel = view.findViewById(R.id.bottom_label);

        topRebate = (TextView) view.findViewById(R.id.top_ud_rebate);
        topOriginalPrice = (TextView) view.findViewById(R.id.top_original_price);
        bottomPrice = (TextView) view.findViewById(R.id.bottom_ud_price);
    }

    public void setPrice(ProductDetailResponse.ProductDetail productDetail, boolean isExpand) {
        // A null productDetail leaves the view exactly as it was. Prices are compared with
        // BigDecimal.compareTo, so values that differ only in scale, such as 10.0 and 10.00, count
        // as equal.
        if (productDetail != null) {
            if (isExpand) {
                // True only when a pricePackage exists and its price equals lianCoinPrice; a
                // missing package counts as different.
                boolean sameTopAndBottomPrice = productDetail.pricePackage != null
                        && productDetail.pricePackage.price.compareTo(productDetail.lianCoinPrice) == 0;

                // Hide top price view
                topPriceLayout.setVisibility(GONE);

                // In expanded mode the bottom area appears only when the package price differs,
                // and it then shows lianCoinPrice.
                if (sameTopAndBottomPrice) {
                    bottomPriceLayout.setVisibility(GONE);
                } else {
                    bottomPriceLayout.setVisibility(VISIBLE);
                    bottomPrice.setText(StringUtil.formatString(getContext(), R.string.price_hold, NumbericUtil.showPrice(productDetail.lianCoinPrice)));
                }
            } else {
                // 原价 车位价相同时
                if (productDetail.sellingPrice.compareTo(productDetail.lianCoinPrice) == 0) {
                    // Equal selling and lianCoin prices collapse to a single top line, drawn in
                    // the main color at the larger size.
                    bottomPriceLayout.setVisibility(GONE);
                    topPriceLayout.setVisibility(VISIBLE);
                    topOriginalPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.common_main_color));
                    // getDimensionPixelSize already returns pixels, so the unit must be
                    // COMPLEX_UNIT_PX. The default setTextSize unit is sp, which would scale the
                    // value a second time.
                    topOriginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_23));
                    topOriginalPrice.setText(StringUtil.formatString(getContext(), R.string.price_hold, NumbericUtil.showPrice(productDetail.sellingPrice)));

                    // 返利额度>0时显示返利文字，否则隐藏
                    if (productDetail.lianCoinRebate.compareTo(BigDecimal.ZERO) > 0) {
                        topRebate.setVisibility(VISIBLE);
                        topRebate.setText(StringUtil.formatString(getContext(), R.string.fanliandou, NumbericUtil.showPrice(productDetail.lianCoinRebate)));
                    } else {
                        topRebate.setVisibility(GONE);
                    }
                } else { // 原价与车位价不同时
                    // When the prices differ both areas show. The selling price becomes a smaller
                    // grey line prefixed by the original_price string, lianCoinPrice goes below,
                    // and the rebate is hidden.
                    bottomPriceLayout.setVisibility(VISIBLE);
                    topPriceLayout.setVisibility(VISIBLE);

                    topRebate.setVisibility(GONE);
                    topOriginalPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_666666));
                    topOriginalPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_14));

                    String sellPrice = getResources().getString(R.string.original_price)
                            + StringUtil.formatString(getContext(), R.string.price_hold, NumbericUtil.showPrice(productDetail.sellingPrice));

                    topOriginalPrice.setText(sellPrice);
                    bottomPrice.setText(StringUtil.formatString(getContext(), R.string.price_hold,
                            NumbericUtil.showPrice(productDetail.lianCoinPrice)));

                }
            }
        }
    }

    /**
     * The listener goes on bottomLabel alone, so taps elsewhere in the price view do not reach it.
     */
    public void setClickListener(OnClickListener clickListener) {
        bottomLabel.setOnClickListener(clickListener);
    }
}
