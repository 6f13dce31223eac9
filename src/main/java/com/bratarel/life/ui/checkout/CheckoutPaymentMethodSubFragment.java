/*
 * Lists the payment methods loaded from the server as a single-choice check list and reports which
 * one is picked. requestPaymentMethod drives a RequestStatusLayout through loading, normal and
 * error states and, on success, fills the adapter and notifies the host CheckoutActivity.
 * setPayableAmount feeds the amount to pay into the adapter, which enables the rows only for a
 * positive amount and hides the ChinaPnR row when the user's balance cannot cover it.
 * getPaymentType reads the selected code back at submit time. The adapter owns the selection index
 * and re-renders all rows after each change so that only one box stays checked.
 */
package com.bratarel.life.ui.checkout;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.linearlistview.LinearListView;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.request.PaymentMethodRequest;
import com.bratarel.life.model.response.PaymentsResponse;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class CheckoutPaymentMethodSubFragment extends BaseFragment {
    public static final String TAG = "CheckoutPaymentMethodSubFragment";

    private LinearListView listView;
    private PaymentMethodAdapter paymentAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStae) {
        // The inflated root is the LinearListView itself, so it is both the list and the returned
        // view.
        listView = (LinearListView) inflater.inflate(R.layout.sub_fragment_payment_method_refactor, container, false);
        paymentAdapter = new PaymentMethodAdapter();
        listView.setAdapter(paymentAdapter);
        return listView;
    }

    public void requestPaymentMethod(@NonNull final RequestStatusLayout statusLayout) {
        statusLayout.setStateLoading(2);
        // Retry reissues the same request against the same layout, so each attempt resets it to
        // loading.
        statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPaymentMethod(statusLayout);
            }
        });

        PaymentMethodRequest request =  new PaymentMethodRequest(
                toString(), null, new ApiCallback<PaymentsResponse>() {
            @Override
            public void onSuccess(Map<String, String> newHeadersMap, PaymentsResponse response) {
                statusLayout.setStateNormal();
                // Replacing the list resets the selection to the server's default entry.
                paymentAdapter.setPayments(response.data);

                // The cast can fail when getActivity() is null or of another type; the exception
                // is only logged so the list still shows.
                try {
                    ((CheckoutActivity) getActivity()).onRequestPaymentMethodSuccess();
                } catch (Exception e) {
                    // getActivity() may be null or not a CheckoutActivity
                    DebugLog.w(Log.getStackTraceString(e));
                }
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> map, String apiStatusCode) {
                ResponseErrorHandler.handleApiStatusError(statusCode, apiStatusCode, ResponseErrorHandler.UX_MODE_LAYOUT, statusLayout);
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> map, Throwable error, String response) {
                ResponseErrorHandler.handleNetworkFailureError(
                        statusCode, error, ResponseErrorHandler.UX_MODE_LAYOUT, statusLayout);
            }
        });
        SDKApiClient.getInstance().performRequest(request);
    }

    /**
     * Valid only after onCreateView has created the adapter.
     */
    public String getPaymentType() {
        return paymentAdapter.getPaymentCode();
    }

    public void setPayableAmount(BigDecimal payableAmount) {
        paymentAdapter.setPayableAmount(payableAmount);
        // True only when payableAmount is above zero: compareTo returns -1 when 0 < amount.
        // Example: 0.00 disables every row and unchecks all boxes, while 12.50 enables them.
        paymentAdapter.setItemsEnabled(BigDecimal.ZERO.compareTo(payableAmount) == -1);
        // setItemsEnabled does not notify, so this redraw is what applies the new enabled state.
        paymentAdapter.notifyDataSetChanged();
    }

    static class PaymentMethodAdapter extends BaseAdapter {
        private List<PaymentsResponse.Payment> payments;
        /**
         * Index into payments of the checked method; it may point past the list when payments is
         * empty.
         */
        private int selectedIndex;
        private BigDecimal payableAmount;
        /**
         * Starts false, so rows stay disabled and unchecked until setPayableAmount reports a
         * positive amount.
         */
        private boolean itemsEnabled = false;

        @Override
        public Object getItem(int position) {
            return getPayment(position);
        }

        public void setPayments(List<PaymentsResponse.Payment> payments) {
            this.payments = payments;
            // Falls back to index 0 when no entry is marked default. Example: for [A, B(default),
            // C] the loop stops at 1.
            this.selectedIndex = 0;
            if (!ListUtil.isEmpty(payments)) {
                for (int i = 0; i < payments.size(); i++) {
                    if (payments.get(i).isDefault) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }

        public String getPaymentCode() {
            // Without a usable selection the code returns "Alipay" rather than null.
            if (payments == null || payments.size() <= selectedIndex) {
                return "Alipay";
            } else {
                return getPayment(selectedIndex).code;
            }
        }

        public void setPayableAmount(BigDecimal payableAmount) {
            this.payableAmount = payableAmount;
            notifyDataSetChanged();
        }

        public void setItemsEnabled(boolean enabled) {
            this.itemsEnabled = enabled;
        }

        @Override
        public int getCount() {
            return payments != null ? payments.size() : 0;
        }

        public PaymentsResponse.Payment getPayment(int position) {
            return payments != null ? payments.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_payment_method, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) ViewUtil.findViewById(convertView, R.id.payment_method_title);
                viewHolder.checkBox = (CheckBox) ViewUtil.findViewById(convertView, R.id.checkBox);
                viewHolder.iconView = (ImageView) ViewUtil.findViewById(convertView, R.id.payment_method_image);
                viewHolder.dividerView = ViewUtil.findViewById(convertView, R.id.divider_bottom);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PaymentsResponse.Payment payment = getPayment(position);

            viewHolder.titleView.setText(payment.title);
            // The last row drops its bottom divider.
            viewHolder.dividerView.setVisibility(position != getCount() - 1 ? View.VISIBLE : View.GONE);

            // Detaching the listener first keeps setChecked on a recycled view from firing the
            // previous row's listener and moving the selection.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            // A box shows checked only for the selected row, and only while items are enabled.
            viewHolder.checkBox.setChecked(position == selectedIndex && itemsEnabled);
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the selected box leaves selectedIndex as is, so the redraw checks
                    // it again; checking another box moves the selection and the redraw unchecks
                    // the old one.
                    if (isChecked) {
                        selectedIndex = position;
                    }
                    notifyDataSetChanged();
                }
            });

            // Codes other than the three below leave the icon as the layout or a recycled view set
            // it.
            String paymentCode = payment.code;

            if ("Alipay".equals(paymentCode)) {
                viewHolder.iconView.setImageResource(R.drawable.alipay_selesctor);
            } else if ("WeChat".equals(paymentCode)) {
                viewHolder.iconView.setImageResource(R.drawable.wechat_selsector);
            } else if ("ChinaPnR".equals(paymentCode)) {
                viewHolder.iconView.setImageResource(R.drawable.selector_payment_method_huifu);
            }

            viewHolder.titleView.setEnabled(itemsEnabled);
            viewHolder.iconView.setEnabled(itemsEnabled);
            viewHolder.checkBox.setEnabled(itemsEnabled);

            // Hides only the ChinaPnR row, and only when the balance check fails for the current
            // payableAmount.
            boolean shouldHidePnr = "ChinaPnR".equals(payment.code) && isPnrBalanceInsufficient(payableAmount);
            convertView.setVisibility(shouldHidePnr ? View.GONE : View.VISIBLE);
            return convertView;
        }

        static final class ViewHolder {
            private TextView titleView;
            private CheckBox checkBox;
            private ImageView iconView;
            private View dividerView;
        }
    }

    /**
     * Checks the logged-in user's pnrAvailableAmount against the amount to pay. Example: available
     * 50 and payable 80 gives -30 after subtract, below zero, so the result is true; with 100
     * available it is 20 and false.
     */
    private static boolean isPnrBalanceInsufficient(BigDecimal payableAmount) {
        if (payableAmount != null) {
            DebugLog.v("pnrAvailableAmount = " + LifeApplication.getApplication().getUserInfo().pnrAvailableAmount);
            DebugLog.v("needed = " + payableAmount);
            return LifeApplication.getApplication().getUserInfo().pnrAvailableAmount.subtract(payableAmount).floatValue() < 0.0f;
        }
        // With no amount set yet the balance counts as insufficient, so the ChinaPnR row stays
        // hidden.
        return true;
    }

}
