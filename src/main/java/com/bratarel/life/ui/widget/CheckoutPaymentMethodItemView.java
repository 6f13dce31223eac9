/*
 * One payment option row, inflated from a layout with a checkbox, an icon and a title, and bound
 * to a payment through setPayment. The payment's code picks the icon, and the ChinaPnR option can
 * be disabled when its balance is insufficient. Getters expose the checkbox, the bottom divider
 * and the payment to the code that owns the row.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.PaymentsResponse;
import com.bratarel.loginlib.util.ViewUtil;

public class CheckoutPaymentMethodItemView extends RelativeLayout {

    private CheckBox checkBox;
    private ImageView iconView;
    private TextView titleView;
    private View bottomDivider;
    private PaymentsResponse.Payment payment;

    public CheckoutPaymentMethodItemView(Context context) {
        super(context);
        initViews(context, null);
    }

    public CheckoutPaymentMethodItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public View getBottomDivider() {
        return bottomDivider;
    }

    public PaymentsResponse.Payment getPayment() {
        return payment;
    }

    public void setPayment(PaymentsResponse.Payment payment) {
        this.payment = payment;
        bindPayment();
    }

    /* 汇付余额不足时禁用该支付方式 */

    public void setHuifuMoneyInsufficient(final boolean isInsufficient) {
        // Only a row bound to the ChinaPnR payment is affected; with no payment, or any other
        // code, the call changes nothing.
        if (payment == null || !payment.code.equals("ChinaPnR")) {
            return;
        }

        // Checkbox and icon are disabled together, and re-enabled together when the balance is
        // sufficient again.
        checkBox.setEnabled(!isInsufficient);
        iconView.setEnabled(!isInsufficient);

    }

    private void initViews(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.item_payment_method, this);

        titleView = ViewUtil.findViewById(this, R.id.payment_method_title);
        checkBox = ViewUtil.findViewById(this, R.id.checkBox);
        iconView = ViewUtil.findViewById(this, R.id.payment_method_image);
        bottomDivider = findViewById(R.id.divider_bottom);
    }

    private void bindPayment() {
        // Every bind starts unchecked and enabled, so a rebound view does not keep an earlier
        // selection or disabled state.
        checkBox.setChecked(false);
        checkBox.setEnabled(true);
        iconView.setEnabled(true);

        // payment must be non-null here, since its title and code are read directly.
        titleView.setText(payment.title);
        final String code = payment.code;
        // Codes other than these three leave the icon as it was before this bind.
        if ("Alipay".equals(code)) {//支付宝支付
            iconView.setImageResource(R.drawable.alipay);
        } else if ("WeChat".equals(code)) {//微信支付
            iconView.setImageResource(R.drawable.wechat);
        } else if ("ChinaPnR".equals(code)) { //汇付支付
            iconView.setImageResource(R.drawable.selector_payment_method_huifu);
        }
    }
}
