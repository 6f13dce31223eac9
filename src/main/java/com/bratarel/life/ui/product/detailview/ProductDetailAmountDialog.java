/*
 * A dialog for picking a purchase quantity between 1 and the product's validStock. newInstance
 * stores the starting amount and the product detail as arguments, and onCreate reads them back.
 * The minus and plus buttons and free typing in the field all change the same amount field.
 * afterTextChanged validates typed text, clamps bad values and shows a toast, while
 * updateAmountView rewrites the field and the button states. The text watcher is removed around
 * every programmatic edit. On OK the dialog is dismissed and the amount is passed to the host,
 * which onAttach requires to implement ProductDetailAmountDialogListener.
 */
package com.bratarel.life.ui.product.detailview;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.Pair;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bratarel.life.R;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.ToastUtil;
import com.bratarel.loginlib.util.ViewUtil;

public class ProductDetailAmountDialog extends DialogFragment implements TextWatcher, View.OnClickListener {
    public interface ProductDetailAmountDialogListener {
        void onDialogAmountEdited(int amount);
    }

    public static final String TAG = "ProductDetailAmountDialog";

    /**
     * Starting amount used when the arguments hold no initial amount.
     */
    private static int DEFAULT_AMOUNT = 1;
    private static final String BUNDLE_KEY_AMOUNT = "initial_amount";
    private static final String BUNDLE_KEY_PRODUCT = "product_detail";

    private ProductDetailAmountDialogListener listener;

    private View decreaseButton;
    private View increaseButton;
    private EditText amountEdit;

    private int amount;
    private ProductDetailResponse.ProductDetail detail;

    public static ProductDetailAmountDialog newInstance(int initialAmount,
                                                        @NonNull ProductDetailResponse.ProductDetail detail) {
        ProductDetailAmountDialog dialog = new ProductDetailAmountDialog();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_AMOUNT, initialAmount);
        args.putParcelable(BUNDLE_KEY_PRODUCT, detail);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with
        // IllegalArgumentException, so the later cast on OK cannot fail for a wrong host type.
        if (!ProductDetailAmountDialogListener.class.isInstance(context)) {
            throw new IllegalArgumentException("context " + context + " must implement interface " +
                    "ProductDetailAmountDialogListener" + ".");
        }
        this.listener = ProductDetailAmountDialogListener.class.cast(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LLLoginSDK_dialog);

        amount = getArguments() != null ? getArguments().getInt(BUNDLE_KEY_AMOUNT, DEFAULT_AMOUNT) : DEFAULT_AMOUNT;
        // Without a product detail every button except cancel does nothing and typed text is not
        // validated, because both paths check detail first.
        detail = getArguments() != null ? (ProductDetailResponse.ProductDetail) getArguments().getParcelable(BUNDLE_KEY_PRODUCT) : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dialog_modify_amount, container, false);

        decreaseButton = ViewUtil.findViewById(dialog, R.id.decrease);
        increaseButton = ViewUtil.findViewById(dialog, R.id.increase);
        amountEdit = (EditText) ViewUtil.findViewById(dialog, R.id.field_amount);

        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        amountEdit.addTextChangedListener(this);

        dialog.findViewById(R.id.llloginsdk_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.llloginsdk_ok).setOnClickListener(this);

        updateAmountView(amount, detail);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Cancel is handled before the detail check, so the dialog can always be closed.
        if (v.getId() == R.id.llloginsdk_cancel) {
            dismiss();
            return;
        }

        if (detail != null) {
            switch (v.getId()) {
                case R.id.llloginsdk_cancel:
                    dismiss();
                    break;

                case R.id.llloginsdk_ok:
                    // The dialog is dismissed before the listener is told, allowing state loss so
                    // the dismiss still goes through after the state has been saved.
                    dismissAllowingStateLoss();
                    ProductDetailAmountDialogListener listener = (ProductDetailAmountDialogListener) getContext();
                    listener.onDialogAmountEdited(amount);
                    break;

                case R.id.decrease:
                    // The decrease button is enabled only while amount is above 1, so a click
                    // takes, for example, 2 to 1 and then disables the button.
                    --amount;
                    updateAmountView(amount, detail);
                    break;

                case R.id.increase:
                    // The increase button is enabled only while amount is below validStock; with
                    // stock 5 a click takes 4 to 5 and disables it.
                    ++amount;
                    updateAmountView(amount, detail);
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    /**
     * The watcher is detached first so this method's own edits do not call it again. Valid text
     * keeps what the user typed, updates amount and the buttons, then reattaches. Invalid text is
     * replaced by the clamped value through updateAmountView, which reattaches the watcher itself.
     * With validStock 5, typing "8" shows the stock toast and rewrites the field to "5"; clearing
     * the field gives 0, shows the minimum toast and rewrites it to "1".
     */
    @Override
    public void afterTextChanged(Editable s) {

        DebugLog.d("Text changed: " + s.toString());

        if (detail != null) {
            amountEdit.removeTextChangedListener(this);
            Pair<Boolean, Integer> validate = validateAmount(s.toString(), detail);
            if (validate.first) {
                amount = validate.second;
                updateButtonState(amount, detail);
                amountEdit.addTextChangedListener(this);
            } else {
                amount = validate.second;
                updateAmountView(amount, detail);
            }
        }

    }

    private void updateAmountView(int amount, ProductDetailResponse.ProductDetail detail) {
        // Detached so setText does not fire afterTextChanged and start a loop.
        amountEdit.removeTextChangedListener(this);
        String text = String.valueOf(amount);
        amountEdit.setText(text);
        // sets the cursor at the end of text
        amountEdit.setSelection(text.length());
        updateButtonState(amount, detail);
        amountEdit.addTextChangedListener(this);
    }

    private void updateButtonState(int amount, ProductDetailResponse.ProductDetail detail) {
        decreaseButton.setEnabled(amount > 1);
        increaseButton.setEnabled(amount < detail.validStock);
    }

    /**
     * Returns whether the text was acceptable and the amount to use: the parsed value when it lies
     * in 1..validStock, otherwise the nearest bound.
     */
    private Pair<Boolean, Integer> validateAmount(String text, ProductDetailResponse.ProductDetail detail) {
        if (detail == null) {
            return new Pair<>(false, 0);
        }

        // Text that yields no number becomes 0, the fallback passed in, and so is treated as below
        // the minimum.
        int amount = NumbericUtil.parseInt(text, 0);
        Pair<Boolean, Integer> result = new Pair<>(true, amount);
        if (amount < 1) {
            showMinAmountToast(amount, 1);
            result = new Pair<>(false, 1);
        } else if (amount > detail.validStock) {
            showStockToast(amount, detail.validStock);
            result = new Pair<>(false, detail.validStock);
        }

        return result;
    }

    private void showMinAmountToast(int amount, final int minAmount) {
        // Posted so it runs after the clamped value has been written. Selecting the whole text
        // lets the next keystroke replace it.
        amountEdit.post(new Runnable() {
            @Override
            public void run() {
                String text = amountEdit.getText().toString();
                amountEdit.setSelection(0, text.length());
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.cart_amount_input_less_than_minimum_toast_format, minAmount));
            }
        });
    }

    private void showStockToast(int amount, final int stock) {
        amountEdit.post(new Runnable() {
            @Override
            public void run() {
                String text = amountEdit.getText().toString();
                amountEdit.setSelection(0, text.length());
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.cart_invalid_status_lack_stock_format, stock));
            }
        });
    }

}
