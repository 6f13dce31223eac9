/*
 * Shows the payment methods offered at checkout as single-choice rows and reports which method
 * code is chosen. A caller starts with requestPaymentMethodAfterGetUserInfo, which waits for user
 * info, fetches the methods into the payments map keyed by code and rebuilds the rows in the
 * container. Rows are rebuilt in the fixed order ChinaPnR, WeChat, Alipay, and codes that are
 * missing or locked are skipped. setPayableAmount supplies the amount that both judges the
 * ChinaPnR balance and steers getPaymentType, which reads the checked row back from the views.
 */
package com.bratarel.life.ui.checkout;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.GetUserInfoUtil;
import com.bratarel.life.api.request.PaymentMethodRequest;
import com.bratarel.life.model.response.PaymentsResponse;
import com.bratarel.life.ui.widget.CheckoutPaymentMethodItemView;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.ViewUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class PaymentMethodSubFragmentRefactor extends BaseFragment {

    public static final String TAG = PaymentMethodSubFragmentRefactor.class.getSimpleName();

    /**
     * Holds the payment rows; getPaymentType and the checkbox listener cast every child to
     * CheckoutPaymentMethodItemView without checking.
     */
    private LinearLayout container;

    /**
     * Starts at zero, so until setPayableAmount is called getPaymentType returns "Alipay" without
     * looking at the rows.
     */
    private BigDecimal payableAmount = BigDecimal.ZERO;
    /**
     * Methods from the last successful response, keyed by code; if a code repeats in one response,
     * the later entry wins.
     */
    private Map<String, PaymentsResponse.Payment> payments = new HashMap<>();

    @Deprecated
    public static PaymentMethodSubFragmentRefactor instance(Bundle args) {
        // Null arguments are replaced by an empty Bundle, so a fragment made here always has an
        // arguments bundle.
        PaymentMethodSubFragmentRefactor fragment = new PaymentMethodSubFragmentRefactor();
        if (args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_fragment_payment_method_refactor, null);
        // The field, not the ViewGroup parameter of the same name, receives the row container;
        // rebuildPaymentMethodViews needs it, so the view must be created before payments arrive.
        this.container = ViewUtil.findViewById(view, R.id.payment_method_container);
        return view;
    }

    public void requestPaymentMethodAfterGetUserInfo(@NonNull final RequestStatusLayout statusLayout) {
        // load the payment methods once the user info is available
        GetUserInfoUtil.performActionAfterGetUserInfo((BaseActivity) getActivity(), new GetUserInfoUtil.RefreshUserInfoSuccess() {
            @Override
            public void refreshUserInfoSuccess() {
                // The user-info callback can arrive after the fragment is detached, and loading
                // then would touch views and an activity that are gone, so it is skipped.
                if (PaymentMethodSubFragmentRefactor.this.isAdded()) {
                    PaymentMethodSubFragmentRefactor.this.loadPaymentMethods(statusLayout);
                }
            }
        }, statusLayout);
    }

    private void loadPaymentMethods(@NonNull final RequestStatusLayout statusLayout) {
        // Shows the loading state and makes the retry button run this same load against the same
        // status layout.
        statusLayout.setStateLoading(2);
        statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPaymentMethods(statusLayout);
            }
        });

        PaymentMethodRequest request = new PaymentMethodRequest(this, null, new ApiCallback<PaymentsResponse>() {
            @Override
            public void onSuccess(Map<String, String> headers, PaymentsResponse response) {
                statusLayout.setStateNormal();
                // Clearing first drops methods from an earlier response, so a code the server no
                // longer returns disappears from the rows.
                payments.clear();
                for (PaymentsResponse.Payment p : response.data) {
                    payments.put(p.code, p);
                }
                rebuildPaymentMethodViews();
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
                // Network failures and API status errors are both shown inside the status layout,
                // whose refresh button retries the load.
                ResponseErrorHandler.handleNetworkFailureError(statusCode, error, ResponseErrorHandler.UX_MODE_LAYOUT, statusLayout);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
                ResponseErrorHandler.handleApiStatusError(statusCode, content, ResponseErrorHandler.UX_MODE_LAYOUT, statusLayout);
            }

        });
        SDKApiClient.getInstance().performRequest(request);

    }

    /**
     * @return the code of the checked payment method, empty if no checkbox checked
     */
    @Nullable
    public String getPaymentType() {
        // A zero amount yields "Alipay" regardless of the rows; otherwise the first checked row's
        // code is returned, and "" when none is checked. Example: amount 0 gives "Alipay"; amount
        // 50 with the WeChat row checked gives that row's code.
        if (payableAmount.compareTo(BigDecimal.ZERO) != 0) {
            for (int i = 0; i < container.getChildCount(); ++i) {
                CheckoutPaymentMethodItemView view = (CheckoutPaymentMethodItemView) container.getChildAt(i);
                if (view.getCheckBox().isChecked()) {
                    return view.getPayment().code;
                }
            }
        } else {
            return "Alipay";
        }

        return "";
    }


    public void setPayableAmount(BigDecimal payableAmount) {
        this.payableAmount = payableAmount;
        // Only the ChinaPnR row depends on the amount, through its insufficient flag, so rows are
        // rebuilt only when that method is present and unlocked; rebuilding replaces the row
        // views, and any check held by the old ones goes with them.
        PaymentsResponse.Payment pnr = payments.get("ChinaPnR");
        if (pnr != null && !pnr.isLock) {
            rebuildPaymentMethodViews();
        }
    }

    public BigDecimal getPayableAmount() {
        return payableAmount;
    }

    private boolean isPnrInsufficient(BigDecimal needed) {
        // A null amount counts as insufficient.
        if (needed == null) {
            return true;
        }
        DebugLog.v("pnrAvailableAmount = " + LifeApplication.getApplication().getUserInfo().pnrAvailableAmount);
        DebugLog.v("needed = " + needed);
        // Example: available 50 and needed 102 give remain -52, so the balance is insufficient;
        // available 120 gives 18, which is enough.
        float remain = LifeApplication.getApplication().getUserInfo().pnrAvailableAmount.subtract(needed).floatValue();
        return remain < 0;
    }

    private void addPaymentMethod(String paymentType) {
        addPaymentMethodView(paymentType, false);
    }

    /**
     * Missing or locked codes add nothing; hiding the divider uses INVISIBLE, so the row keeps its
     * layout space.
     */
    private void addPaymentMethodView(String paymentType, boolean hideBottomDivider) {
        PaymentsResponse.Payment payment = payments.get(paymentType);
        if (payment == null || payment.isLock) {
            return;
        }
        CheckoutPaymentMethodItemView view = new CheckoutPaymentMethodItemView(getActivity());
        view.getBottomDivider().setVisibility(hideBottomDivider ? View.INVISIBLE : View.VISIBLE);
        // Gives the rows single-choice behaviour: checking one row unchecks all the others, and an
        // uncheck does nothing further.
        view.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    return;
                }
                for (int i = 0; i < container.getChildCount(); ++i) {
                    CheckoutPaymentMethodItemView v = (CheckoutPaymentMethodItemView) container.getChildAt(i);
                    if (v.getCheckBox() == buttonView) {
                        continue;
                    }
                    // Detaching before setChecked(false) keeps each change from calling back into
                    // a listener; `this` is this listener object, and because its body depends
                    // only on buttonView, re-attaching it to the other rows behaves as their own
                    // listeners did.
                    v.getCheckBox().setOnCheckedChangeListener(null);
                    v.getCheckBox().setChecked(false);
                    v.getCheckBox().setOnCheckedChangeListener(this);
                }
            }
        });
        view.setPayment(payment);
        if ("ChinaPnR".equals(payment.code)) {
            // a balance of -1 hides the ChinaPnR method
            if (LifeApplication.getApplication().getUserInfo().pnrAvailableAmount.floatValue() == -1) {
                // The row built above, with its listener, is dropped here without being added to
                // the container.
                return;
            }
            //pnr payment
            boolean pnrInsufficient = isPnrInsufficient(payment.poundageAmount.add(payableAmount));
            view.setHuifuMoneyInsufficient(pnrInsufficient);
        }
        container.addView(view);
    }


    private void rebuildPaymentMethodViews() {
        // Rows go in display order, and Alipay comes last with its bottom divider hidden as the
        // final row.
        container.removeAllViews();
        addPaymentMethod("ChinaPnR");
        addPaymentMethod("WeChat");
        addPaymentMethodView("Alipay", true);
    }

}
