/*
 * A dialog fragment for editing the quantity of one cart product: a number field with decrease and
 * increase buttons, where every click and text edit goes to an AmountDialogPresenterImpl. The
 * presenter answers through the AmountDialogView methods to set the text, toggle the buttons, show
 * toasts and loading, and dismiss. The row position and the product travel in the fragment
 * arguments, and on a successful change the dialog posts an AmountDialogModifyCartSuccessEvent
 * with that position and the old and new quantities. The text watcher is detached whenever the
 * field is written from code, so the presenter's own updates never come back as user input.
 */
package com.bratarel.life.ui.cart.amount;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bratarel.life.R;
import com.bratarel.life.event.AmountDialogModifyCartSuccessEvent;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ToastUtil;
import com.bratarel.loginlib.util.ViewUtil;

import de.greenrobot.event.EventBus;

public class AmountDialog extends DialogFragment implements TextWatcher, View.OnClickListener, AmountDialogView {

    public static final String TAG = "AmountDialog";

    private EditText amountField;
    private View decreaseButton;
    private View increaseButton;

    /**
     * Row index of the product in the cart list, echoed back in the success event.
     */
    private int position;
    private AmountDialogPresenter presenter;

    /**
     * Opens the dialog at the product's current cart quantity.
     */
    public static AmountDialog newInstance(int position, @NonNull CartListModel.CartProductDetail product) {
        return newInstance(position, product, product.cartQuantity);
    }

    /**
     * amount lets the dialog open at a value other than the cart quantity; all three values go
     * into the arguments so they survive fragment recreation.
     */
    public static AmountDialog newInstance(int position, @NonNull CartListModel.CartProductDetail product, int amount) {
        AmountDialog modifyAmountDialog = new AmountDialog();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelable("cart_product_detail", product);
        args.putInt("initial_amount", amount);
        modifyAmountDialog.setArguments(args);
        return modifyAmountDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LLLoginSDK_dialog);

        // Falls back to row 0 when no arguments were set.
        position = getArguments() != null ? getArguments().getInt("position") : 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_modify_amount, container, false);

        decreaseButton = ViewUtil.findViewById(view, R.id.decrease);
        increaseButton = ViewUtil.findViewById(view, R.id.increase);
        amountField = (EditText) ViewUtil.findViewById(view, R.id.field_amount);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        amountField.addTextChangedListener(this);
        view.findViewById(R.id.llloginsdk_cancel).setOnClickListener(this);
        view.findViewById(R.id.llloginsdk_ok).setOnClickListener(this);

        CartListModel.CartProductDetail product = null;
        if (getArguments() != null) {
            product = getArguments().getParcelable("cart_product_detail");
        }
        // A new presenter is made each time the view is created, and it is released in
        // onDestroyView.
        presenter = new AmountDialogPresenterImpl(this);
        presenter.setProduct(product);
        if (product != null) {
            int amount = getArguments() != null ? getArguments().getInt("initial_amount", product.cartQuantity)
                    : product.cartQuantity;
            // Only an initial amount that differs from the cart quantity is written to the field
            // here.
            if (amount != product.cartQuantity) {
                setAmountTextAndUpdateButtonStatus(amount);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the watcher and releases the presenter before the view is torn down.
        amountField.removeTextChangedListener(this);
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llloginsdk_cancel: {
                dismiss();
            }
            break;
            case R.id.llloginsdk_ok: {
                presenter.confirmModification();
            }
            break;
            case R.id.decrease: {
                presenter.decrease();
            }
            break;
            case R.id.increase: {
                presenter.increase();
            }
            break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        DebugLog.d("Text changed: " + s.toString());
        // The watcher is removed while the presenter handles the text, so any text the presenter
        // writes back does not re-enter this method.
        amountField.removeTextChangedListener(this);
        presenter.onAmountTextChanged(s.toString());
        amountField.addTextChangedListener(this);
    }

    @Override
    public void setAmountTextAndUpdateButtonStatus(int amount) {
        // Detached for the same reason as in afterTextChanged; the caret goes to the end so typing
        // continues after the number.
        amountField.removeTextChangedListener(this);
        String amountString = String.valueOf(amount);
        amountField.setText(amountString);
        amountField.setSelection(amountString.length());
        // Button states follow the amount just written.
        presenter.updateButtonStatus(amount);
        amountField.addTextChangedListener(this);
    }

    @Override
    public String getAmountText() {
        return amountField.getText().toString();
    }

    @Override
    public void showLessThanMinimumToast(final int modifiedAmount, final int capacity) {
        // Posted to the field so it runs after the current input handling; the whole text is
        // selected so the next keystroke replaces the rejected value, and the toast names the
        // limit given as capacity.
        amountField.post(new Runnable() {
            @Override
            public void run() {
                String text = amountField.getText().toString();
                amountField.setSelection(0, text.length());
                String lessThanMinimumMessage = getResources().getString(
                        R.string.cart_amount_input_less_than_minimum_toast_format, capacity);
                ToastUtil.showToast(getActivity(), lessThanMinimumMessage);
            }
        });
    }

    @Override
    public void showRestrictsToast(final int modifiedAmount, final int capacity) {
        // Same pattern as the minimum toast, with the purchase restriction message.
        amountField.post(new Runnable() {
            @Override
            public void run() {
                String text = amountField.getText().toString();
                amountField.setSelection(0, text.length());
                String restrictsMessage = getResources().getString(R.string.cart_invalid_status_restriction_format,
                        capacity);
                ToastUtil.showToast(getActivity(), restrictsMessage);
            }
        });
    }

    @Override
    public void showLackStockToast(final int modifiedAmount, final int capacity) {
        // Same pattern again, with the insufficient stock message.
        amountField.post(new Runnable() {
            @Override
            public void run() {
                String text = amountField.getText().toString();
                amountField.setSelection(0, text.length());
                String lackStockMessage = getResources().getString(R.string.cart_invalid_status_lack_stock_format,
                        capacity);
                ToastUtil.showToast(getActivity(), lackStockMessage);
            }
        });
    }

    @Override
    public void dismissAfterModifySuccess(int oldQuantity, int newQuantity) {
        // dismissAllowingStateLoss lets this run from a network callback even after the activity
        // has saved its state; the event tells the list which row changed and from what to what.
        dismissAllowingStateLoss();

        AmountDialogModifyCartSuccessEvent event = new AmountDialogModifyCartSuccessEvent();
        event.position = position;
        event.oldValue = oldQuantity;
        event.newValue = newQuantity;
        EventBus.getDefault().post(event);
    }

    @Override
    public void enableDecrease() {
        decreaseButton.setEnabled(true);
    }

    @Override
    public void disableDecrease() {
        decreaseButton.setEnabled(false);
    }

    @Override
    public void enableIncrease() {
        increaseButton.setEnabled(true);
    }

    @Override
    public void disableIncrease() {
        increaseButton.setEnabled(false);
    }

    @Override
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void showLoading() {
        DialogUtil.showLoadingDialog(getActivity());
    }

    @Override
    public void hideLoading() {
        DialogUtil.dismisLoading();
    }
}
