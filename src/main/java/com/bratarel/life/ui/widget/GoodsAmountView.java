/*
 * Bottom bar for a product page that holds a quantity stepper plus buy and add-to-cart buttons,
 * and enables them from the loaded product detail. The bar starts disabled; resetAmountView()
 * stores the product, caps the stepper's maximum by stock and purchase limit, and then picks the
 * buy button text and enabled state. The stepper calls back into this view to show min/max toasts,
 * which read the stored product.
 */
package com.bratarel.life.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.ToastUtil;

public class GoodsAmountView extends FrameLayout implements AmountView.AmountToastListener {
    private AmountView amountView;
    private TextView buyButton;
    private TextView addToCartButton;

    private ProductDetailResponse.ProductDetail productDetail;

    public GoodsAmountView(Context context) {
        super(context);
        initView(context, null);
    }

    public GoodsAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public GoodsAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GoodsAmountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Minimum and maximum quantities come from the first two GoodsAmount attributes, defaulting to
     * 1 and Integer.MAX_VALUE, and the typed array is recycled in finally so it is released even
     * if a read throws.
     */
    private void initView(Context context, AttributeSet sets) {
        int minAmount, maxAmount;
        TypedArray a = context.getTheme().obtainStyledAttributes(
                sets, R.styleable.GoodsAmount, 0, 0);

        try {
            minAmount = a.getInt(0, 1);
            maxAmount = a.getInteger(1, Integer.MAX_VALUE);
        } finally {
            a.recycle();
        }

        View.inflate(context, R.layout.bar_bottom_product_detail, this);
        amountView = (AmountView) findViewById(R.id.amount_view);
        amountView.setOnToastCriticalValueListener(this);
        amountView.setMinAndMaxAmount(minAmount, maxAmount);
        addToCartButton = (TextView) findViewById(R.id.add_to_shopping_cart);
        buyButton = (TextView) findViewById(R.id.buy);

        DebugLog.d("initialize");

        // Controls stay disabled until a product detail arrives through resetAmountView.
        setViewsEnabled(false);
    }


    public void setBtnOnClickListener(OnClickListener listener) {
        addToCartButton.setOnClickListener(listener);
        buyButton.setOnClickListener(listener);
    }


    public int getGoodsAmount() {
        return amountView.getGoodsAmount();
    }

    /**
     * Needs productDetail to be set. When the current amount equals the stock, the stock-limit
     * message is shown, otherwise the restricted-purchase message.
     */
    @Override
    public void showMaxAmountToast() {
        int amout = amountView.getGoodsAmount();
        int resId = productDetail.validStock == amout ? R.string.at_most_bug_count
                : R.string.at_most_bug_count_restricted;

        ToastUtil.showToast(getContext(), StringUtil.formatString(getContext(), resId,
                amout));
    }

    @Override
    public void showMinAmountToast() {
        ToastUtil.showToast(getContext(), StringUtil.formatString(getContext(), R.string.at_least_bug_count,
                amountView.getMinGoodsAmount()));
    }

    private void setBtnCardEnabledAndVisible(boolean enabled) {
        if (null != addToCartButton) {
            addToCartButton.setEnabled(enabled);
            addToCartButton.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    private void setBtnBuyEnabled(boolean enabled) {
        if (null != buyButton) {
            buyButton.setEnabled(enabled);
        }
    }

    /**
     * True when no product is loaded, or when a restricted product has no remaining allowance or
     * less than the selected amount: restrictions 2 with amount 3 gives true.
     */
    public boolean isOverRestrictCount() {
        return null == productDetail ||
                (productDetail.isRestrict && (
                        productDetail.restrictions <= 0 ||
                                productDetail.restrictions < getGoodsAmount()));
    }

    /**
     * Cases are checked in order (missing product, not on sale, no stock, restricted with no room,
     * otherwise buyable), and the first match sets the button text. With min 1 and
     * restrictQuantity 0 the max becomes 0, so min > max shows the understock text.
     */
    public void resetAmountView(ProductDetailResponse.ProductDetail productDetail) {
        this.productDetail = productDetail;


        applyStock(productDetail);

        if (null == productDetail) {
            buyButton.setText(R.string.product_inexistent);
            setViewsEnabled(false);
        } else if (!productDetail.isCarriage) {
            buyButton.setText(R.string.carriage);
            setViewsEnabled(false);
        } else if (productDetail.validStock <= 0) {
            buyButton.setText(R.string.out_of_stock);
            setViewsEnabled(false);
        } else if (productDetail.isRestrict) {
            // restrict
            if (amountView.getMinGoodsAmount() > amountView.getMaxGoodsAmount()) {
                buyButton.setText(R.string.understock);
                setViewsEnabled(false);
            } else {
                buyButton.setText(R.string.btn_buy);
                setViewsEnabled(true);
            }
        } else {
            buyButton.setText(R.string.btn_buy);
            setViewsEnabled(true);
        }
    }

    /**
     * The stepper max is the stock, lowered to restrictQuantity for restricted products: stock 50
     * and restriction 3 gives max 3. The amount is then reset to the minimum.
     */
    private void applyStock(ProductDetailResponse.ProductDetail productDetail) {
        if (null != productDetail) {
            int validStock = Math.min(productDetail.validStock, Integer.MAX_VALUE);
            if (productDetail.isRestrict)
                validStock = Math.min(validStock, productDetail.restrictQuantity);
            amountView.setMaxGoodsAmount(validStock);
            amountView.setEditText(amountView.getMinGoodsAmount());
        }
    }

    /**
     * When disabled the cart button is hidden, but the buy button only greys out, so its text
     * still explains why.
     */
    private void setViewsEnabled(boolean enabled) {
        amountView.setDisableAllOptions(!enabled);
        amountView.setViewsEnabled(enabled);
        setBtnBuyEnabled(enabled);
        setBtnCardEnabledAndVisible(enabled);
    }
}
