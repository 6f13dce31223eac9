/*
 * Inflates a bar of five order-detail buttons into this LinearLayout and routes their clicks to
 * one OnButtonClickListener. initView looks up each button by id and registers this view as its
 * click handler, and onClick maps the clicked id to the matching callback. setButtonStatus shows
 * buttons according to the flags of an order's Capabilities. It only ever turns buttons VISIBLE,
 * so callers use reset first to hide buttons that a new Capabilities no longer allows.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bratarel.life.R;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;

public class OrderDetailButtonsLayout extends LinearLayout implements View.OnClickListener {

    private Button cancelButton;
    private Button payButton;
    private Button rejectionButton;
    private Button signButton;
    private Button afterSaleButton;

    /**
     * One callback per button, and each one receives the clicked button view.
     */
    public interface OnButtonClickListener {
        public void onCancelClick(View v);

        public void onPayClick(View v);

        public void onRejectClick(View v);

        public void onSignClick(View v);

        public void onAfterSaleClick(View v);
    }

    private OnButtonClickListener onButtonClickListener;

    public OrderDetailButtonsLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public OrderDetailButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * attrs is not read here. The five findViewById lookups expect the inflated layout to contain
     * all five ids, because a missing id would leave a null field that throws on
     * setOnClickListener.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.order_detail_bottom_refactor, this);

        cancelButton = (Button) findViewById(R.id.cancel);
        payButton = (Button) findViewById(R.id.pay);
        rejectionButton = (Button) findViewById(R.id.rejection);
        signButton = (Button) findViewById(R.id.sign);
        afterSaleButton = (Button) findViewById(R.id.after_sale);

        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        rejectionButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        afterSaleButton.setOnClickListener(this);
    }

    /**
     * Declared final, so subclasses cannot change the routing. Ids outside the switch are ignored,
     * and so is any click made while no listener is set.
     */
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (null != onButtonClickListener) {
                    onButtonClickListener.onCancelClick(view);
                }
                break;
            case R.id.pay:
                if (null != onButtonClickListener) {
                    onButtonClickListener.onPayClick(view);
                }
                break;
            case R.id.rejection:
                if (null != onButtonClickListener) {
                    onButtonClickListener.onRejectClick(view);
                }
                break;
            case R.id.sign:
                if (null != onButtonClickListener) {
                    onButtonClickListener.onSignClick(view);
                }
                break;
            case R.id.after_sale:
                if (null != onButtonClickListener) {
                    onButtonClickListener.onAfterSaleClick(view);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Passing null stops forwarding clicks, while the buttons keep this view as their handler.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        onButtonClickListener = listener;
    }

    /**
     * GONE hides all five buttons and also frees their space in the layout.
     */
    public void reset() {
        cancelButton.setVisibility(GONE);
        payButton.setVisibility(GONE);
        rejectionButton.setVisibility(GONE);
        signButton.setVisibility(GONE);
        afterSaleButton.setVisibility(GONE);
    }

    /**
     * A null capabilities hides every button. Example: if an earlier call showed pay and cancel
     * and the new capabilities has only sign true, pay and cancel stay visible next to sign unless
     * reset runs first.
     */
    public void setButtonStatus(SaleOrdersDetailResponse.Data.Capabilities capabilities) {
        if (null == capabilities) {
            reset();
            return;
        }

        if (capabilities.cancel)
            cancelButton.setVisibility(VISIBLE);

        if (capabilities.pay)
            payButton.setVisibility(VISIBLE);

        if (capabilities.reject)
            rejectionButton.setVisibility(VISIBLE);

        if (capabilities.sign)
            signButton.setVisibility(VISIBLE);

        if (capabilities.isReturn)
            afterSaleButton.setVisibility(VISIBLE);
    }
}
