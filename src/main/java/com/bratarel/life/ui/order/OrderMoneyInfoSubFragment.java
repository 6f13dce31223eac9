/*
 * Shows an order's money breakdown: goods total, shipping fee, coin deduction, rebate deduction
 * and amount to pay. onCreateView looks up eight TextViews and tints four of the amounts with the
 * main color. updateData fills them from SaleOrdersDetailResponse.Data, and it does nothing while
 * the fragment is not added. Each deduction row, value and intro together, is hidden when its
 * amount is zero.
 */
package com.bratarel.life.ui.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.util.ViewUtil;

public class OrderMoneyInfoSubFragment extends BaseFragment {
    private TextView totalPrice;
    private TextView shippingFee;
    private TextView coinDeduct;
    private TextView coinDeductIntro;
    private TextView rebateDeduct;
    private TextView rebateDeductIntro;
    private TextView toPay;
    private TextView toPayIntro;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_fragment_money_info, container, false);
        totalPrice = (TextView) view.findViewById(R.id.total_price);
        shippingFee = (TextView) view.findViewById(R.id.shipping_fee);
        coinDeduct = (TextView) view.findViewById(R.id.coin_deduct);
        coinDeductIntro = (TextView) view.findViewById(R.id.coin_deduct_intro);
        rebateDeduct = (TextView) view.findViewById(R.id.rebate_deduct);
        rebateDeductIntro = (TextView) view.findViewById(R.id.rebate_deduct_intro);
        toPay = (TextView) view.findViewById(R.id.to_pay);
        toPayIntro = (TextView) view.findViewById(R.id.to_pay_intro);
        totalPrice.setTextColor(getResources().getColor(R.color.common_main_color));
        shippingFee.setTextColor(getResources().getColor(R.color.common_main_color));
        rebateDeduct.setTextColor(getResources().getColor(R.color.common_main_color));
        coinDeduct.setTextColor(getResources().getColor(R.color.common_main_color));
        return view;
    }

    public void updateData(SaleOrdersDetailResponse.Data data) {
        // Skips the update while not attached, because getString needs the fragment's resources.
        if (isAdded()) {
            totalPrice.setText(getString(R.string.format_rmb, NumbericUtil.showPrice(data.productAmount)));
            shippingFee.setText(getString(R.string.format_rmb, NumbericUtil.showPrice(data.orderFreight)));
            coinDeduct.setText(NumbericUtil.getNegativeOrZeroMoney(data.lianCoinDeduct, true));
            rebateDeduct.setText(NumbericUtil.getNegativeOrZeroMoney(data.preferentialAmount, true));
            toPay.setText(getString(R.string.format_rmb, NumbericUtil.showPrice(data.payableAmount)));
            // The intro label is always set to the paid text, whatever the data holds.
            toPayIntro.setText(R.string.intro_paid);
            // Compares doubleValue with 0.0, so an amount such as 0.00 hides both the value and
            // its intro. Any non-zero amount shows them.
            ViewUtil.setVisibility(data.preferentialAmount.doubleValue() == 0.0 ? View.GONE : View.VISIBLE, rebateDeduct, rebateDeductIntro);
            ViewUtil.setVisibility(data.lianCoinDeduct.doubleValue() == 0.0 ? View.GONE : View.VISIBLE, coinDeduct, coinDeductIntro);
        }
    }
}
