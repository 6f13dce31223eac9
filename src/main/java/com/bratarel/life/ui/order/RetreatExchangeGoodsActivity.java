/*
 * A form that asks for a refund or an exchange of one product from an order. The intent supplies
 * the product, which is required, the type string and the order id; the type "Return" means refund
 * and any other value means exchange. onCreate shows the product, limits the quantity picker to 1
 * through exchangeableQuantity, and feeds reason text changes into a remaining-words display.
 * submit checks the reason and the quantity, then posts a RetreatChageGoodsSubmit. On status 200
 * it broadcasts an ExchangeCountEvent and closes.
 */
package com.bratarel.life.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.event.ExchangeCountEvent;
import com.bratarel.life.model.request.RetreatChageGoodsSubmit;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;
import com.bratarel.life.ui.widget.GroupBuyImageView;
import com.bratarel.life.ui.widget.RetreatGoodsAmountView;
import com.bratarel.life.util.Helper;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.ToastUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.util.Map;

import unnamed.CharSequenceLengthSecondFunc;
import unnamed.RetreatExchangeGoodsActivityCheckFunc;
import unnamed.RetreatExchangeGoodsActivityIntegerAction;

/**
 * 退换货申请
 */
public class RetreatExchangeGoodsActivity extends BaseUiActivity implements View.OnClickListener {
    /**
     * Intent extra keys; the products extra must hold a Serializable
     * SaleOrdersDetailResponse.Data.Products.
     */
    public static final String PRODUCTS_DATA = "products_data";
    public static final String ACTIVITYTYPE = "activity_type";
    public static final String ORDERID = "order_id";

    private long orderId;
    private SaleOrdersDetailResponse.Data.Products products;
    private TextView confirmButton;
    private TextView goodsNumLabel;
    private RetreatGoodsAmountView amountView;
    private String activityType;
    private GroupBuyImageView groupBuyImage;
    private TextView textTop, textBottom, numberText, textPrice, textAmount;

    @Bind(R.id.retreat_goods_des_et) EditText des_et;
    @Bind(R.id.tv_tip) TextView tvTip;
    @Bind(R.id.wordCount) TextView wordCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        products = (SaleOrdersDetailResponse.Data.Products) getIntent().getSerializableExtra(PRODUCTS_DATA);
        // Without a product the activity closes at once. The return skips the setup below, all of
        // which reads products.
        if (products == null) {
            ToastUtil.showToast(getContext(), "数据错误");
            finish();
            return;
        }
        activityType = getIntent().getStringExtra(ACTIVITYTYPE);
        // Defaults to 0 when the extra is missing; that value is then sent unchanged in the
        // request.
        orderId = getIntent().getLongExtra(ORDERID, 0L);
        DebugLog.v("type = " + activityType + ", orderId = " + orderId);
        boolean isRefund = isRefund();
        View.inflate(getContext(), R.layout.retreat_goods_info, containerView);
        // Must come after the layout is inflated into containerView, because the generated binder
        // requires all three views to exist.
        ButterKnife.bind(this);
        NavigationBarUtil.setTitleText(this,
                isRefund ? getString(R.string.apply_for_refund) : getString(R.string.apply_for_exchange));
        goodsNumLabel = (TextView) findViewById(R.id.goods_num_label);
        numberText = (TextView) findViewById(R.id.number);
        groupBuyImage = (GroupBuyImageView) findViewById(R.id.group_buy_img_view);
        textTop = (TextView) findViewById(R.id.text_top);
        textBottom = (TextView) findViewById(R.id.text_bottom);
        textPrice = (TextView) findViewById(R.id.text_price);
        textAmount = (TextView) findViewById(R.id.text_amount);
        findViewById(R.id.ud_deduction_textview).setVisibility(View.GONE);
        confirmButton = (TextView) findViewById(R.id.confirm);
        goodsNumLabel.setText(isRefund ? getString(R.string.refund_count) : getString(R.string.exchange_count));
        // With only one unit there is no choice to make, so the amount area is hidden, while the
        // picker below is still set to 1..1.
        if (products.exchangeableQuantity == 1) {
            ViewUtil.setVisibility(View.GONE, findViewById(R.id.amount_area));
        }
        des_et.setHint(isRefund ? getString(R.string.refund_reason) : getString(R.string.exchange_reason2));
        tvTip.setText(isRefund ? R.string.apply_after_sale_with_gifts_intro
                : R.string.apply_after_sale_with_gifts_change_intro);
        // Each change to the reason text passes through the two mapping steps and reaches the
        // action created with this activity. RxTextView also emits the current text when the
        // subscription starts, so the count shows from the beginning.
        RxTextView.textChanges(des_et).map(CharSequenceLengthSecondFunc.instance())
                .map(RetreatExchangeGoodsActivityCheckFunc.instance())
                .subscribe(RetreatExchangeGoodsActivityIntegerAction.create(this));
        ImageLoader.displayImage(groupBuyImage.getSimpleDraweeView(), products.productImageThumbnail);
        groupBuyImage.setGroupBuyTagViewVisible(products.isGroupbuy);
        numberText.setText(StringUtil.formatString(this, R.string.pay_order_num, products.orderNo));
        textTop.setText(products.productName);
        textBottom.setText(products.specification);
        textPrice.setTextColor(getResources().getColor(R.color.common_main_color));
        textPrice.setText(getString(R.string.format_rmb, NumbericUtil.showPrice(products.purchasePrice)));
        // For example, a quantity of 3 shows as "X3".
        textAmount.setText(String.format("X%s", products.exchangeableQuantity));
        numberText.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);
        amountView = (RetreatGoodsAmountView) findViewById(R.id.amount_view);
        // The range is 1 to exchangeableQuantity, and the picker starts at 1.
        amountView.setMinAndMaxAmount(1, products.exchangeableQuantity);
        amountView.setViewsEnabled(true);
        amountView.setEditText(1);
    }

    /**
     * Subtracts from the same 500-word limit that submit enforces; 120 gives 380, and 510 gives
     * -10.
     */
    private static Integer computeRemainingWords(Integer count) {
        return 500 - count;
    }

    private void showWordCount(Integer count) {
        wordCount.setText(getString(R.string.format_word_count, count));
    }

    private boolean isRefund() {
        // Exact, case-sensitive match; null or any other value is treated as an exchange.
        return "Return".equals(activityType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                submit();
                break;
        }
    }

    private void submit() {
        if (products == null) return;
        String des = des_et.getText().toString();
        int maxLen = 500;
        // The length check comes before the empty check, and both run before the quantity is read.
        if (Helper.count(des) > maxLen) {
            ToastUtil.showToast(getContext(),
                    getString(R.string.within_500_words));
        } else if (StringUtil.isEmpty(des)) {
            ToastUtil.showToast(getContext(), R.string.exchange_reason);
        } else {
            final int amount = amountView.getGoodsAmount();
            // The quantity is checked again against 1..exchangeableQuantity before a request is
            // built.
            if (amount < 1) {
                Helper.showToast(this, getString(R.string.not_less_than_1));
            } else if (amount > products.exchangeableQuantity) {
                Helper.showToast(this, getString(R.string.beyond_max));
            } else {
                final RetreatChageGoodsSubmit request = new RetreatChageGoodsSubmit();
                request.orderId = orderId;
                // The session id is read at submit time, not when the activity is created.
                request.sessionId = LoginLibrary.getInstance().getSessionId();
                request.productId = products.productId;
                request.type = activityType;
                request.qty = amount;
                request.applyRemarks = des;
                ApiClient.requestPostSubmitRetreatChageGoods(toString(), request, new ApiCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(Map<String, String> headers, ResponseModel responseModel) {
                        // A successful HTTP callback still needs statusCode 200. Any other code
                        // shows the server message and leaves the form open.
                        if (responseModel.statusCode == 200) {
                            ToastUtil.showToast(RetreatExchangeGoodsActivity.this,
                                    getString(R.string.submit_success));
                            // Lets subscribers learn how many units of which product were just
                            // submitted.
                            SDKEventBus.getDefault().post(new ExchangeCountEvent(amount, request.productId));
                            finish();
                        } else {
                            ToastUtil.showToast(RetreatExchangeGoodsActivity.this, responseModel.message);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, Map<String, String> header, Throwable e, String
                            responseString) {
                        // Failures only show a toast, so the form stays open for another try.
                        ResponseErrorHandler.showNetworkFailureToast(errorCode, e);
                    }

                    @Override
                    public void onApiStatusCode(int errorCode, Map<String, String> header, String apiStatusMessage) {
                        ResponseErrorHandler.showApiStatusToast(errorCode, apiStatusMessage);
                    }
                });
            }
        }
    }

    // Accessors used by the text-change pipeline classes
    public static Integer remainingWordsOf(Integer count) {
        // Static wrapper that gives the pipeline classes access to the private
        // computeRemainingWords.
        return computeRemainingWords(count);
    }

    public static void showWordCountOn(RetreatExchangeGoodsActivity activity, Integer count) {
        // Static wrapper that runs the private showWordCount on the given activity.
        activity.showWordCount(count);
    }
}
