/*
 * Shows up to three payment rows (wechat, alipay and huifu) built from a server list, in one of
 * two modes chosen by the isComeFromCheckoutFragment argument. In checkout mode each row shows a
 * checkbox, the boxes act as a single choice, and a checked box posts a PayMethodEvent with that
 * payment's code. In the other mode the checkboxes are hidden, and tapping a row starts payment
 * for the orders from the arguments, first changing the payment term when there is a single order
 * whose term differs. Once the activity is created it shows a loading dialog, makes sure user info
 * is loaded and then requests the payment list; static helpers let other classes reach private
 * state.
 */
package com.bratarel.life.ui.checkout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.api.request.PaymentMethodRequest;
import com.bratarel.life.event.PayMethodEvent;
import com.bratarel.life.model.PayMode;

import com.bratarel.life.model.request.PostOrderEdit;
import com.bratarel.life.model.response.OrderListResponse;
import com.bratarel.life.model.response.PaymentsResponse;
import com.bratarel.life.ui.main.PayActivity;
import com.bratarel.life.util.PayManage;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;

import unnamed.UserInfoCallback;
import unnamed.PaymentMethodCallback;
import unnamed.PayTermEditCallback;

@Deprecated
public class PaymentMethodSubFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "PaymentMethodSubFragment";
    private View wechatRelative, alipayRelative, huifuRelative;
    private CheckBox wechatCheck, alipayCheck, huifuCheck;
    private SimpleDraweeView wechatImg, alipayImg, huifuImg;
    private TextView wechatText, alipayText, huifuText;

    /**
     * Payment list from the server; showPayments reads it by position.
     */
    private ArrayList<PaymentsResponse.Payment> payments;
    public static ArrayList setPayments(PaymentMethodSubFragment fragment, ArrayList payments) {
        return fragment.payments = payments;
    }

    public static void requestPaymentMethodsFor(PaymentMethodSubFragment fragment) {
        fragment.requestPaymentMethods();
    }

    public static void hideLoadingFor(PaymentMethodSubFragment fragment) {
        fragment.hideLoadingDialog();
    }

    public static void showSelectedPaymentsFor(PaymentMethodSubFragment fragment) {
        fragment.showPayments();
    }

    public static void doPayFor(PaymentMethodSubFragment fragment) {
        fragment.doPay();
    }

    /**
     * Defaults to true when the argument is missing, and selects between checkbox mode and
     * tap-to-pay mode.
     */
    private boolean comeFromCheckout = true;

    /**
     * Orders to pay, read from the arguments under PayActivity.INTENT_KEY_ORDER; may be null.
     */
    private ArrayList<OrderListResponse.Data.Order> orders;

    /**
     * Reuses the caller's bundle when one is given, so the flag is added to that same object; a
     * null bundle is replaced with a new one.
     */
    public static PaymentMethodSubFragment instance(Bundle bundle, boolean isComeFromCheckoutFragment) {
        PaymentMethodSubFragment paymentMethodSubFragment = new PaymentMethodSubFragment();

        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putBoolean("isComeFromCheckoutFragment", isComeFromCheckoutFragment);
        paymentMethodSubFragment.setArguments(bundle);

        return paymentMethodSubFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            orders = bundle.getParcelableArrayList(PayActivity.INTENT_KEY_ORDER);
            comeFromCheckout = bundle.getBoolean("isComeFromCheckoutFragment", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.sub_fragment_payment_method, null);
        wechatRelative = v.findViewById(R.id.wechat_relative);
		// All three rows start hidden, and showPayments reveals those whose payment is not locked.
		wechatRelative.setVisibility(View.GONE);
        alipayRelative = v.findViewById(R.id.alipay_relative);
		alipayRelative.setVisibility(View.GONE);
        huifuRelative = v.findViewById(R.id.huifu_relative);
		huifuRelative.setVisibility(View.GONE);
        wechatCheck = (CheckBox) v.findViewById(R.id.wechat_selected_img);
        alipayCheck = (CheckBox) v.findViewById(R.id.alipay_selected_img);
        huifuCheck = (CheckBox) v.findViewById(R.id.huifu_selected_img);
        // Both calls read comeFromCheckout, so they depend on onCreate having run first.
        setCheckBoxVisibility();
        bindClickListeners();
        wechatImg = (SimpleDraweeView) v.findViewById(R.id.wechat_img);
        alipayImg = (SimpleDraweeView) v.findViewById(R.id.alipay_img);
        huifuImg = (SimpleDraweeView) v.findViewById(R.id.huifu_img);
        wechatText = (TextView) v.findViewById(R.id.wechat_text);
        alipayText = (TextView) v.findViewById(R.id.alipay_text);
        huifuText = (TextView) v.findViewById(R.id.huifu_text);

        wechatCheck.setOnCheckedChangeListener(this);
        alipayCheck.setOnCheckedChangeListener(this);
        huifuCheck.setOnCheckedChangeListener(this);

        return v;
    }

    private void bindClickListeners() {
        // In checkout mode the rows get no click listener, so only the checkboxes respond.
        View.OnClickListener l = comeFromCheckout ? null : this;
        wechatRelative.setOnClickListener(l);
        alipayRelative.setOnClickListener(l);
        huifuRelative.setOnClickListener(l);
    }

    private void setCheckBoxVisibility() {
        int vis = comeFromCheckout ? View.VISIBLE : View.GONE;
        wechatCheck.setVisibility(vis);
        alipayCheck.setVisibility(vis);
        huifuCheck.setVisibility(vis);
    }

    /**
     * Adds every order's payableAmount to a zero start; for example, orders of 12.50 and 7.50 give
     * 20.00, and null orders give 0.
     */
    private BigDecimal totalPayableAmount() {
        BigDecimal bd = new BigDecimal(0);
        if (null != orders) {
            for (OrderListResponse.Data.Order order : orders) {
                bd = bd.add(order.payableAmount);
            }
        }
        return bd;
    }

    /**
     * True when amount is null or the user's available amount is below it, since compareTo returns
     * -1 for less. Example: available 15 against amount 20 gives true. User info must already be
     * loaded.
     */
    private boolean isBalanceInsufficient(BigDecimal amount) {
        return null == amount ||
               LifeApplication.getApplication().getUserInfo().pnrAvailableAmount.compareTo(amount) == -1;
    }
    /**
     * 显示有效的支付方式
     */
    private void showPayments() {
        if (null == payments || payments.isEmpty()) return;

        // With exactly three entries, the huifu, wechat and alipay rows use entries 0, 1 and 2.
        // With any other count they use 1, 2 and 3, so the list then needs at least four entries.
        int index = payments.size()==3 ? 0 : 1;
        PaymentsResponse.Payment payment = payments.get(index);
		// A locked payment, or an available amount of exactly -1, hides the huifu row.
		if(payment.isLock ||
		   LifeApplication.getApplication().getUserInfo().pnrAvailableAmount.floatValue() == -1) {
			huifuRelative.setVisibility(View.GONE);
		} else {
			// Compares the payment's poundageAmount plus the total payable for all orders; if the
			// balance cannot cover that, the row stays visible but disabled and unclickable.
			if (isBalanceInsufficient(payment.poundageAmount.add(totalPayableAmount()))) {
				huifuImg.setImageResource(R.drawable.huifu_disable);
				huifuCheck.setChecked(false);
                huifuCheck.setEnabled(false);
				huifuRelative.setOnClickListener(null);
			} else {
                huifuImg.setImageResource(R.drawable.huifu);
                // The tag is set before setChecked because checking fires onCheckedChanged, which
                // reads the payment from the tag.
                huifuCheck.setTag(payment);
                huifuCheck.setChecked(payment.isDefault);
            }
			huifuRelative.setVisibility(View.VISIBLE);
			// Set here for both branches, so the disabled row also carries its payment.
			huifuCheck.setTag(payment);
			huifuText.setText(payment.title);
		}

		payment = payments.get(++index);
		if(payment.isLock) {
			wechatRelative.setVisibility(View.GONE);
		} else {
            wechatRelative.setVisibility(View.VISIBLE);
            // Same tag-before-check order as the huifu row.
            wechatCheck.setTag(payment);
            wechatCheck.setChecked(payment.isDefault);
            wechatText.setText(payment.title);
        }

		payment = payments.get(++index);
		if (payment.isLock) {
			alipayRelative.setVisibility(View.GONE);
		} else {
            alipayRelative.setVisibility(View.VISIBLE);
            alipayCheck.setTag(payment);
            alipayCheck.setChecked(payment.isDefault);
            alipayText.setText(payment.title);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		// Closed through hideLoadingDialog, which the static hideLoadingFor exposes to other
		// classes.
		DialogUtil.showLoadingDialog(getActivity());
        loadUserInfoThenPayments();
    }

    private void loadUserInfoThenPayments() {
        // User info is needed before payments are shown, because the huifu row compares against
        // the user's available amount; when none is cached it is requested first with a
        // UserInfoCallback.
        if (null != LifeApplication.getApplication().getUserInfo()) {
            requestPaymentMethods();
        } else {
            ApiClient.requestGetUserInfo((BaseActivity) getActivity(), new UserInfoCallback(this));
        }
    }

    private void requestPaymentMethods() {
        PaymentMethodRequest paymentsRequest =
                new PaymentMethodRequest(this, null, new PaymentMethodCallback(this));
        SDKApiClient.getInstance().performRequest(paymentsRequest);
    }

    private void hideLoadingDialog() {
        DialogUtil.dismissLoadingDialog();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Unchecking the other boxes calls back here with checked false, which does nothing, so
        // there is no loop; the posted code comes from the tag set in showPayments.
        if (checked) {
            if (compoundButton.getId() == R.id.wechat_selected_img) {
                alipayCheck.setChecked(false);
                huifuCheck.setChecked(false);
            } else if (compoundButton.getId() == R.id.alipay_selected_img) {
                wechatCheck.setChecked(false);
                huifuCheck.setChecked(false);
            } else if (compoundButton.getId() == R.id.huifu_selected_img) {
                alipayCheck.setChecked(false);
                wechatCheck.setChecked(false);
            }
            EventBus.getDefault().post(new PayMethodEvent((((PaymentsResponse.Payment)compoundButton.getTag()).code)));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.huifu_relative:
                DebugLog.d("huifu_relative");
                selectPaymentTerm(((PaymentsResponse.Payment)huifuCheck.getTag()).id);
                break;
            case R.id.wechat_relative:
                DebugLog.d("wechat_relative");
                selectPaymentTerm(((PaymentsResponse.Payment)wechatCheck.getTag()).id);
                break;
            case R.id.alipay_relative:
                DebugLog.d("alipay_relative");
                selectPaymentTerm(((PaymentsResponse.Payment)alipayCheck.getTag()).id);
                break;
        }
    }

    private void selectPaymentTerm(long paymentTerm) {
        // Null orders only show a toast. A single order whose paymentTerms differs from the chosen
        // payment id has its term changed on the server first; several orders, or one already on
        // that term, go straight to payment.
        if (null == orders) {
            ToastUtil.showToast(getActivity(), "未发现订单，请刷新重试");
        } else if (orders.size() == 1 && orders.get(0).paymentTerms != paymentTerm) {
            requestPaymentTermEdit(paymentTerm, orders.get(0));
        } else {
            doPay();
        }
    }

    private void doPay() {
        ArrayList<PayMode> modes = new ArrayList<>();
        // orders must be non-null here; selectPaymentTerm checks for null before it calls this.
        for (OrderListResponse.Data.Order order : orders) {
            modes.add(new PayMode(order));
        }
        PayManage.doPay(getContext(), modes, false);
    }

    private void requestPaymentTermEdit(long paymentTerm, OrderListResponse.Data.Order order) {
        // Asks the server to change this order's payment term; the callback is built with the
        // order and the new term.
        final PostOrderEdit postOrder = new PostOrderEdit(order.id , PostOrderEdit.EditKind.PayTerm, paymentTerm);
        ApiClient.requestPostSaleOrdersEdit(this, new PayTermEditCallback(this, order, paymentTerm), postOrder);
    }
}
