/*
 * A quantity picker: an EditText between decrease and increase buttons, held between minAmount and
 * maxAmount. The buttons only write the value plus or minus one; the TextWatcher does all
 * clamping, snapping values below the minimum or above the maximum back to the limit, notifying
 * toastListener and updating which buttons are enabled. updateViewsState runs at construction and
 * after each change of limits, disabling everything while the range is empty or the maximum is 0.
 * Because maxAmount starts at 0, the view stays disabled until setMinAndMaxAmount gives it a
 * usable range.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bratarel.life.R;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.ViewUtil;

public class AmountView extends FrameLayout {

    /** positive amount of goods, inclusive */
    private int maxAmount;
    /** positive amount of goods */
    private int minAmount = 1;
    private View pieceView;
    private View decreaseView;
    private View increaseView;

    /** display the amount of goods */
    protected EditText mEditText;

    /**
     * ANDed into every enabled setter below; setting it does not refresh the views, so it only
     * takes effect at the next setViewsEnabled or updateViewsState.
     */
    private boolean disableAllOptions;

    /**
     * Warns that the max or min amount of goods has been reached.
     */
    interface AmountToastListener {
        void showMaxAmountToast();

        void showMinAmountToast();
    }

    /**
     * listener for notifying {@link #maxAmount} or {@link #minAmount}
     */
    private AmountToastListener toastListener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_goods_amount, this);
        decreaseView = findViewById(R.id.decrease);
        increaseView = findViewById(R.id.increase);
        decreaseView.setOnClickListener(clickListener);
        increaseView.setOnClickListener(clickListener);
        mEditText = (EditText) ViewUtil.findViewById(this, R.id.editText);
        mEditText.setText(String.valueOf(minAmount));// 1

        pieceView = findViewById(R.id.piece);
        // With maxAmount still 0 this disables the views and overwrites the "1" written above with
        // "0".
        updateViewsState();
        afterInitView();
    }

    /**
     * Override it if you have something {@link #initView()} doesn't do yet.</br>
     * Default implement do nothing.
     */
    protected void afterInitView() {

    }

    private void updateViewsState() {
        // An empty range, for example min 3 and max 2, would make the watcher bounce between
        // resetToMin and resetToMax, so setViewsEnabled(false) removes the watcher before the text
        // is set to max.
        if (maxAmount < minAmount || maxAmount == 0) {
            setViewsEnabled(false);
            resetToMax();
        } else {
            // Clamps the current text into range, for example "8" with min 1 and max 5 becomes 5;
            // the clamped value is always in range, so the watcher, if attached, shows no toast.
            setEditText(Math.max(minAmount, Math.min(getGoodsAmount(), maxAmount)));
            setViewsEnabled(true);
        }
    }

    private void notifyMaxAmount() {
        if (toastListener != null) {
            toastListener.showMaxAmountToast();
        }
    }

    private void notifyMinAmount() {
        if (toastListener != null) {
            toastListener.showMinAmountToast();
        }
    }

    private void resetToMin() {
        String text = String.valueOf(minAmount);
        mEditText.setText(text);
        // Selecting the whole value while the field has focus lets the next typed digit replace
        // it.
        if (mEditText.hasFocus()) {
            mEditText.setSelection(0, text.length());
        }
    }

    private void resetToMax() {
        String text = String.valueOf(maxAmount);
        mEditText.setText(text);
        if (mEditText.hasFocus()) {
            mEditText.setSelection(0, text.length());
        }
    }

    private void setEditTextEnabled(boolean enabled) {
        if (mEditText != null) {
            mEditText.setEnabled(!disableAllOptions && enabled);
        }
    }

    private void setDecreaseEnabled(boolean enabled) {
        if (decreaseView != null) {
            decreaseView.setEnabled(!disableAllOptions && enabled);
        }
    }

    private void setIncreaseEnabled(boolean enabled) {
        if (increaseView != null) {
            increaseView.setEnabled(!disableAllOptions && enabled);
        }
    }

    private void setTextWatcherEnabled(boolean enabled) {
        // Removing first keeps the watcher from being added twice when enabled is passed
        // repeatedly.
        mEditText.removeTextChangedListener(textWatcher);
        if (enabled) {
            mEditText.addTextChangedListener(textWatcher);
        }
    }

    /**
     * control {@link #decreaseView}, {@link #increaseView} and {@link #mEditText} enabled state as a whole.
     */
    public void setViewsEnabled(boolean enabled) {
        setTextWatcherEnabled(enabled);
        int currentNumber = getGoodsAmount();
        // Increase is enabled only below the maximum and decrease only above the minimum, judged
        // from the text currently in the field.
        setIncreaseEnabled(enabled && currentNumber < maxAmount);
        setDecreaseEnabled(enabled && currentNumber > minAmount);
        setEditTextEnabled(enabled);
    }

    public void setDisableAllOptions(boolean disabled) {
        this.disableAllOptions = disabled;
    }

    /**
     * the entered amount, or {@link #minAmount} if it can't be parsed
     */
    public int getGoodsAmount() {
        int goodsAmount;
        try {
            goodsAmount = Integer.parseInt(mEditText.getText().toString().trim());
        } catch (NumberFormatException e) {
            // Empty or non-numeric text reads as minAmount.
            goodsAmount = minAmount;
        }
        return goodsAmount;
    }

    public void setMinGoodsAmount(int minAmount) {
        // The parameter is passed with the current maximum, so the range is rechecked and the text
        // clamped right away.
        setMinAndMaxAmount(minAmount, maxAmount);
    }

    public void setMaxGoodsAmount(int maxAmount) {
        setMinAndMaxAmount(minAmount, maxAmount);
    }

    public void setMinAndMaxAmount(int minAmount, int maxAmount) {
        this.maxAmount = maxAmount;
        this.minAmount = minAmount;
        updateViewsState();
    }

    public void setEditText(int amount) {
        // Not clamped here; when the watcher is attached it clamps and notifies, otherwise the
        // value is written as given.
        mEditText.setText(String.valueOf(amount));
    }

    public int getMaxGoodsAmount() {
        return maxAmount;
    }

    public int getMinGoodsAmount() {
        return minAmount;
    }

    protected void setDecreaseVisible(int visibility) {
        decreaseView.setVisibility(visibility);
    }

    protected void setIncreaseVisible(int visibility) {
        increaseView.setVisibility(visibility);
    }

    protected void setPieceVisible(int visibility) {
        pieceView.setVisibility(visibility);
    }

    public void setOnToastCriticalValueListener(AmountToastListener toastListener) {
        // A null listener is allowed; the notify methods check for it.
        this.toastListener = toastListener;
    }

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            boolean enableIncrease = true;
            String text = editable.toString();
            boolean empty = text.isEmpty();
            try {
                // Empty text is read as 0, so clearing the field snaps it back to minAmount when
                // that is positive and shows the minimum toast.
                if (empty) {
                    text = "0";
                }
                int number = Integer.parseInt(text);
                if (number < minAmount) {
                    // Setting text from inside afterTextChanged calls this watcher again with the
                    // in-range value, which then takes the last branch and updates the buttons.
                    resetToMin();
                    notifyMinAmount();
                } else if (number > maxAmount) {
                    resetToMax();
                    notifyMaxAmount();
                } else { // default
                    setDecreaseEnabled(number > minAmount);
                    // In this branch number is at most maxAmount, so this is true only at the
                    // maximum.
                    if (number >= maxAmount) {
                        enableIncrease = false;
                    }
                    setIncreaseEnabled(enableIncrease);
                    // Keeps the cursor after the last typed character.
                    mEditText.setSelection(editable.length());
                }
            } catch (NumberFormatException e) {
                // Text that fails to parse, such as digits beyond the int range, is treated as too
                // large.
                DebugLog.w(Log.getStackTraceString(e));
                resetToMax();
                notifyMaxAmount();
            }
        }
    };

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String originText = mEditText.getText().toString().trim();
            switch (v.getId()) {
                case R.id.increase:
                    // Empty text becomes 1 for either button; otherwise the value changes by one
                    // and the watcher clamps it, so a click that writes 6 with a maximum of 5 is
                    // reset to 5 with the maximum toast.
                    int originNumber = originText.isEmpty() ? 1 : Integer.parseInt(originText) + 1;
                    String numberStr = String.valueOf(originNumber);
                    mEditText.setText(numberStr);
                    if (mEditText.hasFocus()) {
                        mEditText.setSelection(0, numberStr.length());
                    }
                    break;
                case R.id.decrease:
                    originNumber = originText.isEmpty() ? 1 : Integer.parseInt(originText) - 1;
                    numberStr = String.valueOf(originNumber);
                    mEditText.setText(numberStr);
                    if (mEditText.hasFocus()) {
                        mEditText.setSelection(0, numberStr.length());
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
