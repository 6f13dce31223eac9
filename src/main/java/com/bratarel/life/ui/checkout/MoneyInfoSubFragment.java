/*
 * Shows an order's money breakdown (goods total, shipping, coin deduction, rebate and amount to
 * pay) and keeps it current from SumEvent messages on the EventBus while the fragment is started.
 * updateData fills every view from an order detail. onEvent updates only the parts flagged in each
 * event, keeps a running SumEvent and recomputes the amount to pay from it. When the host is
 * CheckoutActivity, each event also pushes the coin total and the amount to pay to that activity.
 */
package com.bratarel.life.ui.checkout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.event.SumEvent;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.loginlib.ui.BaseFragment;

import de.greenrobot.event.EventBus;

public class MoneyInfoSubFragment extends BaseFragment {

    private TextView totalPriceView, shippingFeeView, coinDeductView, rebateDeductView, toPayView, toPayIntroView;

    /**
     * Running totals merged from every event received; updateData writes to the views only and
     * leaves this untouched.
     */
    private SumEvent sumEvent = new SumEvent();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sub_fragment_money_info, null);

        totalPriceView = (TextView) v.findViewById(R.id.total_price);
        shippingFeeView = (TextView) v.findViewById(R.id.shipping_fee);
        coinDeductView = (TextView) v.findViewById(R.id.coin_deduct);
        rebateDeductView = (TextView) v.findViewById(R.id.rebate_deduct);
        toPayView = (TextView) v.findViewById(R.id.to_pay);
        toPayIntroView = (TextView) v.findViewById(R.id.to_pay_intro);

        return v;
    }

    /**
     * Populate views with the data received.
     */
    public void updateData(SaleOrdersDetailResponse.Data data) {
        totalPriceView.setText("￥" + NumbericUtil.doubleRemovedTrailZero(data.productAmount));
        shippingFeeView.setText("￥" + NumbericUtil.doubleRemovedTrailZero(data.orderFreight));
        // The deduction is cut to a whole number before display.
        setCoinDeduct(data.lianCoinDeduct.longValue());
        rebateDeductView.setText("￥-" + data.preferentialAmount);
        toPayView.setText("￥" + NumbericUtil.doubleRemovedTrailZero(data.payableAmount));
    }

    public void setToPayIntroText(String text) {
        // Views exist only after onCreateView, so text set before that is dropped.
        if (null != toPayIntroView) {
            toPayIntroView.setText(text);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Example: an event with type 3 updates price and fee, leaves the coin view alone, and ORs 3
     * into the running type. Values from earlier events stay in sumEvent, so the amount to pay
     * reflects everything received so far.
     */
    public void onEvent(SumEvent event) {
        sumEvent.type |= event.type;

        // type bits: 1 = price, 2 = fee, 4 = lianbi
        if ((event.type & 1) == 1) {
            totalPriceView.setText("￥" + NumbericUtil.doubleRemovedTrailZero(event.totalPrice));
            sumEvent.totalPrice = event.totalPrice;
        }
        if ((event.type & 2) == 2) {
            shippingFeeView.setText("￥" + NumbericUtil.doubleRemovedTrailZero(event.totalFee));
            sumEvent.totalFee = event.totalFee;
        }
        if ((event.type & 4) == 4) {
            setCoinDeduct(event.totalLianbi.longValue());
            sumEvent.totalLianbi = event.totalLianbi;
        }

        toPayView.setText("￥" + NumbericUtil.doubleRemovedTrailZero(sumEvent.getRealPrice()));
        if (CheckoutActivity.class.isInstance(getActivity())) {
            ((CheckoutActivity) getActivity()).setTotalSumInfo(sumEvent.totalLianbi, sumEvent.getRealPrice());
        }
    }
    private void setCoinDeduct(long lianCoinDeduct) {
        // Zero is shown without a minus sign, and any other value gets a minus prefix.
        if (lianCoinDeduct == 0) {
            coinDeductView.setText("￥0");
        } else {
            coinDeductView.setText("￥-" + lianCoinDeduct);
        }
    }
}
