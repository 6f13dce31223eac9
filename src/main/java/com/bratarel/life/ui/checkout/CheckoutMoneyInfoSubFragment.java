/*
 * Shows the checkout price breakdown and the amount to pay, driven by SumEvent posts from the
 * EventBus while the fragment is started. Each event carries a bit mask telling which of its four
 * amounts are valid; those amounts are drawn and merged into accumulatedSum, so events that each
 * carry only some fields build up one complete sum. After every event the to-pay line is redrawn
 * from the merged sum and the coin total and getRealPrice() are handed to a CheckoutActivity host.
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
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.util.ViewUtil;

import de.greenrobot.event.EventBus;

public class CheckoutMoneyInfoSubFragment extends BaseFragment {

    private TextView totalPriceView;
    private TextView shippingFeeView;
    private TextView coinDeductView;
    private TextView coinDeductIntroView;
    private TextView rebateDeductView;
    private TextView toPayView;
    private TextView toPayIntroView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sub_fragment_money_info, container, false);

        totalPriceView = (TextView) rootView.findViewById(R.id.total_price);
        shippingFeeView = (TextView) rootView.findViewById(R.id.shipping_fee);
        coinDeductView = (TextView) rootView.findViewById(R.id.coin_deduct);
        coinDeductIntroView = (TextView) rootView.findViewById(R.id.coin_deduct_intro);
        rebateDeductView = (TextView) rootView.findViewById(R.id.rebate_deduct);
        toPayView = (TextView) rootView.findViewById(R.id.to_pay);
        toPayIntroView = (TextView) rootView.findViewById(R.id.to_pay_intro);

        // Coin deduction is not shown
        ViewUtil.setVisibility(View.GONE, coinDeductView, coinDeductIntroView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits delivery to onEvent to the
        // started period, when the text views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Holds the latest value of each amount across events, since one event may update only some of
     * them.
     */
    private SumEvent accumulatedSum = new SumEvent();

    public void onEvent(SumEvent event) {
        // The mask keeps every bit seen so far. Example: an event of type 3 (1 | 2) redraws total
        // price and shipping fee only, leaving coin and rebate untouched.
        accumulatedSum.type |= event.type;
        if ((event.type & 1) == 1) {
            totalPriceView.setText(getString(R.string.format_rmb, NumbericUtil
                    .showPrice(event.totalPrice)));
            accumulatedSum.totalPrice = event.totalPrice;
        }
        if ((event.type & 2) == 2) {
            shippingFeeView.setText(getString(R.string.format_rmb,
                    NumbericUtil.showPrice(event.totalFee)));
            accumulatedSum.totalFee = event.totalFee;
        }
        if ((event.type & 4) == 4) {
            // The coin views are hidden in onCreateView but still kept current here.
            coinDeductView.setText(NumbericUtil.getNegativeOrZeroMoney(event.totalLianbi, true));
            accumulatedSum.totalLianbi = event.totalLianbi;
        }
        if ((event.type & 8) == 8) {
            rebateDeductView.setText(NumbericUtil.getNegativeOrZeroMoney(event.totalPreferential, true));
            accumulatedSum.totalPreferential = event.totalPreferential;
        }
        // The amount to pay shown here leaves out the coin deduction
        toPayView.setText(getString(R.string.format_rmb,
                NumbericUtil.showPrice(accumulatedSum.getRealPriceWithoutCoinDeduct())));
        // isInstance is false for a null activity, so the cast runs only while attached to a
        // CheckoutActivity.
        if (CheckoutActivity.class.isInstance(getActivity())) {
            ((CheckoutActivity) getActivity()).setTotalSumInfo(accumulatedSum.totalLianbi, accumulatedSum.getRealPrice());
        }

    }
}
