/*
 * Drives the checkout panel where the user applies lianbi coins against the order. setLianbiData
 * stores the preview response and, once user info is loaded, updateLianbiDisplay sets the toggle
 * state and the selected amount from the min/max deduct limits and the user's available balance.
 * Each change posts a SumEvent carrying the deduction on the default EventBus, while user-info
 * refresh requests and their completions travel over SDKEventBus. Dialogs turn the toggle back on
 * when a minimum deduct applies, and a negative balance shows a dialog whose OK finishes the
 * activity. orderData must be set through setLianbiData before any toggle, display or pay check
 * runs.
 */
package com.bratarel.life.ui.checkout;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.event.RefreshUserInfoCompletedEvent;
import com.bratarel.life.event.RefreshUserInfoEventStart;
import com.bratarel.life.event.SumEvent;
import com.bratarel.life.model.response.SaleOrdersPreviewResponse;
import com.bratarel.life.ui.main.CoinActivity;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.ui.ClearFocusActivity;
import com.bratarel.loginlib.ui.dialog.DialogFragmentOk;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ViewUtil;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

public class CheckoutCoinDeductSubFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Hidden in onCreateView and made visible only by updateLianbiDisplay, so the panel stays
     * empty until order data and user info are both present.
     */
    private ViewGroup contentLayout;
    private EditText lianbiAmountEdit;

    private TextView welfareNumberText, normalNumberText;
    private ViewSwitcher lianbiSwitcher;
    private ToggleButton lianbiToggle;
    private ViewGroup saveMoreContainer;
    private TextView saveMoreIntroText;
    private TextView saveMoreHintText;
    private TextView lianbiDetailText;

    /**
     * Copied from orderData in setLianbiData; they are compared against the available balance from
     * user info, not against the order's coin balances.
     */
    private BigDecimal minLianbiDeduct, maxLianbiDeduct;
    private BigDecimal normalLianCoin, welfareLianCoin;
    private BigDecimal normalLianCoinBalance, welfareLianCoinBalance;

    /**
     * Mirrors the toggle; it starts true, so the discount counts until the toggle reports
     * otherwise.
     */
    private boolean useLianbi = true;
    /**
     * Chosen by updateLianbiDisplay, applyLianbiAmount or a dialog, and written into
     * lianbiAmountEdit whenever that view exists.
     */
    private BigDecimal selectedAmount = BigDecimal.ZERO;

    private SaleOrdersPreviewResponse.Data orderData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives
        // RefreshUserInfoCompletedEvent for the whole fragment lifetime.
        SDKEventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_fragment_coin_deduct, container, false);

        contentLayout = (ViewGroup) view.findViewById(R.id.content_layout);
        contentLayout.setVisibility(View.GONE);

        lianbiSwitcher = (ViewSwitcher) ViewUtil.findViewById(view, R.id.viewSwitcher);
        lianbiDetailText = (TextView) ViewUtil.findViewById(view, R.id.lianbi_deduct_detail);
        normalNumberText = (TextView) view.findViewById(R.id.lianbi_normal_number_text);
        welfareNumberText = (TextView) view.findViewById(R.id.lianbi_welfare_number_text);
        welfareNumberText.setVisibility(View.GONE);
        lianbiToggle = (ToggleButton) view.findViewById(R.id.lianbi_onoff);
        // setChecked calls made from code also reach this listener when the checked state actually
        // changes, so updateLianbiDisplay and the dialogs trigger the same recalculation.
        lianbiToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                useLianbi = isChecked;

                // Child 0 is the coin-on view and child 1 the coin-off view.
                lianbiSwitcher.setDisplayedChild(useLianbi ? 0 : 1);

                updateSaveMoreView();
                // The views are updated first and the new discount posted, and only then may
                // enforceLianbiUse show the dialog that turns the toggle back on.
                postLianbiDiscount();
                enforceLianbiUse();
            }
        });

        saveMoreContainer = (ViewGroup) view.findViewById(R.id.save_more_container);
        saveMoreIntroText = (TextView) saveMoreContainer.findViewById(R.id.save_more_intro);
        saveMoreIntroText.setOnClickListener(this);
        saveMoreHintText = (TextView) saveMoreContainer.findViewById(R.id.save_more_hint);
        saveMoreHintText.setOnClickListener(this);

        if (lianbiAmountEdit != null) {//暂未使用此部分
            ((ClearFocusActivity) getActivity()).addClearFocusEditText(lianbiAmountEdit);
            lianbiAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // Empty text is reset to "0" and treated as zero; any other text is parsed
                        // with Long.valueOf, which throws NumberFormatException for non-digits or
                        // values beyond the long range.
                        String s = ((EditText) v).getText().toString();
                        long amount;
                        if (TextUtils.isEmpty(s)) {
                            ((EditText) v).setText("0");
                            amount = 0;
                        } else {
                            amount = Long.valueOf(s);
                        }
                        applyLianbiAmount(amount);
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the hint has a case; a click on the intro text is also routed here but matches
        // nothing.
        switch (v.getId()) {
            case R.id.save_more_hint:
                // Request code 2000 is matched in onActivityResult, which refreshes user info on
                // return.
                CoinActivity.launchFrom(this, 2000);
                break;
        }
    }

    private void updateSaveMoreView() {
        if (!useLianbi) {
            saveMoreContainer.setVisibility(View.GONE);
            saveMoreIntroText.setText("");
        } else {
            saveMoreContainer.setVisibility(View.VISIBLE);
            // The potential extra saving is the combined coin balance times (1 − cheapest unit
            // price); for example, balances 10 + 5 at a unit price of 0.8 give 15 × 0.2 = 3.
            BigDecimal saveMore = (orderData.welfareLianCoinBalance.add(orderData.normalLianCoinBalance)).multiply(new BigDecimal(1).subtract(orderData.lianCoinCheapestUnitPrice));
            saveMoreHintText.setText(StringUtil.formatString(getActivity(), R.string.go_buy_ud3, NumbericUtil.showPrice(saveMore)));
            // compareTo == 1 means strictly positive; if either balance is above zero, the intro
            // shows the combined balance in grey.
            if (normalLianCoinBalance.compareTo(BigDecimal.ZERO) == 1
                    || welfareLianCoinBalance.compareTo(BigDecimal.ZERO) == 1) {

                String noMsg = getString(R.string.lianbi_deduct_save_more_normal_more_welfre_less_format
                        , NumbericUtil.showPrice(orderData.normalLianCoinBalance.add(orderData.welfareLianCoinBalance)));
                SpannableStringBuilder builder = new SpannableStringBuilder(noMsg);
                int noColor = getActivity().getResources().getColor(R.color.text_color_666666);
                builder.setSpan(new ForegroundColorSpan(noColor), 0, noMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                saveMoreIntroText.setText(builder);

            } else {

                if (normalLianCoinBalance.compareTo(BigDecimal.ZERO) == 0
                        && welfareLianCoinBalance.compareTo(BigDecimal.ZERO) == 0) {
                    saveMoreContainer.setVisibility(View.GONE);
                    saveMoreIntroText.setText("");
                } else {
                    saveMoreContainer.setVisibility(View.GONE);
                    saveMoreIntroText.setText("");
                }
            }
        }
    }

    private void postLianbiDiscount() {
        BigDecimal amount = getLianbiDiscount();
        // Posted on greenrobot's default EventBus, a separate bus from the SDKEventBus used for
        // user-info events.
        EventBus.getDefault().post(new SumEvent().addItem(
                SumEvent.TYPE_LIANDISCOUNT, amount));
    }

    public BigDecimal getLianbiDiscount() {
        // When the toggle is on, the discount is what remains of the order total after cash and
        // both coin balances: a total of 100, cash of 60 and balances of 10 and 5 give 25. When
        // the toggle is off it is zero.
        return useLianbi ? orderData
                .totalOrderAmount.subtract(orderData.cashAmount)
                .subtract(orderData.normalLianCoinBalance)
                .subtract(orderData.welfareLianCoinBalance)

                : BigDecimal.ZERO;
    }

    /**
     * Requires user info to be loaded, because both steps read the available balance from it.
     */
    public void refreshLianbiDisplay() {
        updateLianbiDisplay();
        blockIfBalanceShort();
    }

    @SuppressLint("SetTextI18n")
    private void updateLianbiDisplay() {
        contentLayout.setVisibility(View.VISIBLE);
        BigDecimal normalLianCoin = orderData.normalLianCoin;
        BigDecimal welfareLianCoin = orderData.welfareLianCoin;
        // The detail line shows the max deduct followed by only the normal available amount, not
        // the restricted part.
        lianbiDetailText.setText(getString(R.string.lianbi_deduct_detail_normal, NumbericUtil.showPrice(maxLianbiDeduct)) + getAvailableAmountText());
        // Shows normal plus welfare actual amounts; welfareNumberText is also updated but stays
        // hidden, since onCreateView set it GONE.
        normalNumberText.setText(getString(R.string.checkout_lianbi_deduct_text, NumbericUtil.showPrice(orderData.normalLianCoinActual.add(orderData.welfareLianCoinActual))));
        welfareNumberText.setText(getString(R.string.checkout_lianbi_welfare_deduct_text, NumbericUtil.showPrice(orderData.welfareLianCoinActual)));
        // Taken whenever max is zero, whatever min is: no coins can be deducted, so the toggle is
        // forced off and disabled and the selection becomes zero.
        if (minLianbiDeduct.doubleValue() == 0 && maxLianbiDeduct.doubleValue() == 0
                || maxLianbiDeduct.doubleValue() == 0) {
            lianbiToggle.setChecked(false);
            lianbiToggle.setEnabled(false);
            lianbiSwitcher.setDisplayedChild(1);

            lianbiDetailText.setText(getString(R.string.lianbi_deduct_detail_none));
            selectedAmount = BigDecimal.ZERO;
            updateSaveMoreView();
            postLianbiDiscount();

            if (lianbiAmountEdit != null) {
                lianbiAmountEdit.setText(String.valueOf(selectedAmount));
                lianbiAmountEdit.setEnabled(false);
            }
        } else {
            lianbiToggle.setEnabled(true);
            // With no minimum, the default is as much as allowed, min(available, max): available
            // 30 with max 50 gives 30, and available 80 gives 50.
            if (minLianbiDeduct.doubleValue() == 0 && maxLianbiDeduct.doubleValue() > 0) {
                lianbiToggle.setChecked(true);
                lianbiToggle.setVisibility(View.VISIBLE);

                selectedAmount = getAvailableAmount().min(maxLianbiDeduct);
                updateSaveMoreView();
                postLianbiDiscount();

                if (lianbiAmountEdit != null) {
                    lianbiAmountEdit.setText(String.valueOf(selectedAmount));
                    lianbiAmountEdit.setEnabled(true);
                }
            } else {
                // A positive minimum means part of the order must be paid in coins, which
                // enforceLianbiUse and shouldPay rely on.
                if (minLianbiDeduct.doubleValue() > 0) {

                    if (!isAvailableAtLeastMin()) {
                        ((CheckoutActivity) getActivity()).setConfirmEnable(true);
                    } else {
                        ((CheckoutActivity) getActivity()).setConfirmEnable(true);
                    }

                    lianbiDetailText.setText(getString(R.string.lianbi_deduct_detail_min_max_format,
                            NumbericUtil.showPrice(minLianbiDeduct), NumbericUtil.showPrice(maxLianbiDeduct))
                            + getAvailableAmountText());

                    // Fixed amount: min equals max, so the selection is pinned to that value and
                    // the edit field is disabled.
                    if (minLianbiDeduct.compareTo(maxLianbiDeduct) == 0) {
                        lianbiToggle.setChecked(true);
                        lianbiSwitcher.setDisplayedChild(0);

                        selectedAmount = minLianbiDeduct;
                        updateSaveMoreView();
                        postLianbiDiscount();

                        if (lianbiAmountEdit != null) {
                            lianbiAmountEdit.setText(String.valueOf(selectedAmount));
                            lianbiAmountEdit.setEnabled(false);
                        }
                    }

                    // Range case: an available balance within [min, max) is used as it is, and
                    // anything else picks max. With min 10 and max 50, available 30 gives 30,
                    // while available 5 or 60 gives 50.
                    if (minLianbiDeduct.doubleValue() < maxLianbiDeduct.doubleValue()) {
                        lianbiToggle.setChecked(true);
                        lianbiSwitcher.setDisplayedChild(0);

                        if (getAvailableAmount().doubleValue() >= minLianbiDeduct.doubleValue()
                                && getAvailableAmount().doubleValue() < maxLianbiDeduct.doubleValue()) {
                            selectedAmount = getAvailableAmount();
                        } else {
                            selectedAmount = maxLianbiDeduct;
                        }

                        updateSaveMoreView();
                        postLianbiDiscount();

                        if (lianbiAmountEdit != null) {
                            lianbiAmountEdit.setText(String.valueOf(selectedAmount));
                            lianbiAmountEdit.setEnabled(true);
                        }
                        // Returning here skips the warning below.
                        return;
                    }
                }
                DebugLog.w("Invalid lianbi strict value.");
            }
        }
    }

    /**
     * Shows the blocking dialog only when the available balance is both below min and negative:
     * available −3 with min 0 blocks, while available 5 with min 10 does not.
     */
    private void blockIfBalanceShort() {
        if (getAvailableAmount().doubleValue() < minLianbiDeduct.doubleValue()
                && isAvailableNegative()) {
            showLianbiBlockDialog();
        }
    }

    /**
     * Runs after each toggle change; with a positive minimum, switching coins off brings up the
     * dialog whose OK switches them back on.
     */
    private void enforceLianbiUse() {
        if (minLianbiDeduct.compareTo(BigDecimal.ZERO) == 1 && !useLianbi) {
            showMustUseLianbiDialog();
        }
    }

    /**
     * Checked before payment: returns false and shows the must-use dialog when a minimum applies
     * and the order's combined coin balance is positive, for example min 10 with balances of 5 and
     * 0.
     */
    public boolean shouldPay() {
        boolean shouldPay = true;

        if (minLianbiDeduct.compareTo(BigDecimal.ZERO) > 0
                && orderData.normalLianCoinBalance.add(orderData.welfareLianCoinBalance)
                .compareTo(BigDecimal.ZERO) > 0) {
            shouldPay = false;
            showMustUseLianbiDialog();
        }

        return shouldPay;
    }

    private boolean isAvailableAtLeastMin() {
        // True when available ≥ min, since compareTo returns 1 or 0 for those cases.
        return getAvailableAmount().compareTo(minLianbiDeduct) == 1
                || getAvailableAmount().compareTo(minLianbiDeduct) == 0;
    }

    private void showMustUseLianbiDialog() {
        String msg = "本次结算部分金额必须使用联豆抵扣哦~";
        DialogUtil.showDialogFragmentOk(getFragmentManager(), msg, "我知道了", false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK turns coin use back on, shows the coin view and reposts the discount.
                lianbiToggle.setChecked(true);
                useLianbi = true;
                lianbiSwitcher.setDisplayedChild(0);

                updateSaveMoreView();
                postLianbiDiscount();
            }
        });
    }

    /**
     * Checks a typed amount against the available balance and the limits, and offers a corrected
     * amount through a dialog. With available 20, min 10 and max 50: 30 exceeds 20, the limits
     * differ and 20 < 50, so the dialog offers 20; 5 is within the balance but below min, so it
     * offers 10; 15 is accepted.
     */
    private void applyLianbiAmount(long amount) {
        double availableAmount = getAvailableAmount().doubleValue();
        if (amount > availableAmount) {
            if (minLianbiDeduct.doubleValue() == maxLianbiDeduct.doubleValue()) {
                String hint = "本次结算必须使用" + minLianbiDeduct + "个联豆";
                showUseAmountDialog(hint, minLianbiDeduct);
            } else if (availableAmount > maxLianbiDeduct.doubleValue()) {
                String hint = "本次结算最多只能使用" + maxLianbiDeduct + "个联豆";
                showUseAmountDialog(hint, maxLianbiDeduct);
            } else if (availableAmount < maxLianbiDeduct.doubleValue()) {
                String hint = "可用联豆数不足，您的可用联豆仅为" + availableAmount + "个";
                showUseAmountDialog(hint, getAvailableAmount());
            } else {
                selectedAmount = BigDecimal.valueOf(amount);
                updateSaveMoreView();
                postLianbiDiscount();
            }
        } else if (amount < minLianbiDeduct.doubleValue()) {
            String hint = "本次结算必须使用" + minLianbiDeduct + "个联豆";
            showUseAmountDialog(hint, minLianbiDeduct);
        } else if (amount > maxLianbiDeduct.doubleValue()) {
            String hint = "本次结算最多只能使用" + maxLianbiDeduct + "个联豆";
            showUseAmountDialog(hint, maxLianbiDeduct);
        } else {
            selectedAmount = BigDecimal.valueOf(amount);
            updateSaveMoreView();
            postLianbiDiscount();
        }
    }

    /**
     * Not cancelable, so the user has to accept the offered amount; OK writes it into
     * selectedAmount and reposts the discount. It is shown through the activity's support
     * FragmentManager without a tag.
     */
    private void showUseAmountDialog(String message, final BigDecimal amount) {
        DialogFragmentOk dialog = DialogFragmentOk.newInstance(message);
        dialog.setCancelable(false);

        dialog.setOnClickListenerOk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lianbiAmountEdit != null) {
                    lianbiAmountEdit.setText(String.valueOf(amount));
                }
                selectedAmount = amount;
                postLianbiDiscount();
            }
        });

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        dialog.show(ft, null);
    }

    /**
     * Replaces any dialog tagged "lianbi_block" with a new non-cancelable one whose OK finishes
     * the host activity, so repeated checks never stack dialogs.
     */
    private void showLianbiBlockDialog() {
        //显示弹框
        dismissLianbiBlockDialog();
        DialogFragmentOk dialog = DialogFragmentOk.newInstance(R.string.fragment_me_ud_error);
        dialog.setCancelable(false);
        dialog.setOnClickListenerOk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        dialog.show(ft, "lianbi_block");
    }

    /**
     * Entry point from the activity: copies the limits and balances. If user info is missing, it
     * posts a refresh request instead of drawing, and onEvent later asks the activity for a new
     * preview.
     */
    public void setLianbiData(SaleOrdersPreviewResponse.Data orderData) {
        this.orderData = orderData;
        minLianbiDeduct = orderData.minLianCoinDeduct;
        maxLianbiDeduct = orderData.maxLianCoinDeduct;
        normalLianCoin = orderData.normalLianCoin;
        normalLianCoinBalance = orderData.normalLianCoinBalance;
        welfareLianCoin = orderData.welfareLianCoin;
        welfareLianCoinBalance = orderData.welfareLianCoinBalance;
        if (LifeApplication.getApplication().hasUserInfo()) {
            refreshLianbiDisplay();
        } else {
            SDKEventBus.getDefault().post(new RefreshUserInfoEventStart(true, false));
        }
    }

    private void dismissLianbiBlockDialog() {
        // The cast assumes that whatever holds this tag is a DialogFragment, which
        // showLianbiBlockDialog ensures.
        DialogFragment fragment = (DialogFragment) getFragmentManager().findFragmentByTag("lianbi_block");
        if (fragment != null) {
            DebugLog.v("Cancel previous shown dialog: " + fragment);
            fragment.dismiss();
        }
    }

    private String getAvailableAmountText() {
        return getString(R.string.checkout_lianbi_available_amount,
                NumbericUtil.showPrice(getNormalAvailableAmount()));
    }

    /**
     * The available balance is normal plus restricted, read from cached user info; setLianbiData
     * checks hasUserInfo before the first display uses it.
     */
    private BigDecimal getAvailableAmount() {
        return getNormalAvailableAmount().add(getRestrictedAvailableAmount());
    }

    private BigDecimal getNormalAvailableAmount() {
        return LifeApplication.getApplication().getUserInfo().lbNormalAvailableAmount;
    }

    private BigDecimal getRestrictedAvailableAmount() {
        return LifeApplication.getApplication().getUserInfo().lbRestrictedAvailableAmount;
    }

    private boolean isAvailableNegative() {
        return getAvailableAmount().doubleValue() < 0;
    }

    @Override
    public void onDestroy() {
        SDKEventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2000 is the code used when opening CoinActivity; on return this shows a loading dialog
        // and forces a user-info refresh whatever the resultCode.
        switch (requestCode) {
            case 2000:
                DialogUtil.showLoadingDialog(getActivity());
                SDKEventBus.getDefault().post(new RefreshUserInfoEventStart(true, true));
                break;
        }
    }

    /**
     * Delivered through the SDKEventBus registration: closes the loading dialog opened in
     * onActivityResult and, on success only, asks the activity for a fresh order preview; a
     * failure keeps the current data.
     */
    public void onEvent(RefreshUserInfoCompletedEvent event) {
        DialogUtil.dismissLoadingDialog();
        if (event.success) {
            ((CheckoutActivity) getActivity()).requestPostSaleOrdersPreview(2);
        }
    }
}
