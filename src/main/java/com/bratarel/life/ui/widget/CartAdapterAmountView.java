/*
 * Quantity stepper for a cart row: a number field between decrease and increase buttons, kept
 * within minAmount and maxAmount. A TextWatcher clamps typed values to that range, rewrites the
 * text, reports when a limit is hit through ToastCriticalValueListener and updates which buttons
 * are enabled. Button clicks do not change the number here; they are only passed on to
 * OnIncreaseDecreaseClickListener, so the caller must set the new value, for example with
 * setEditText. Because maxAmount starts at 0, a new view is disabled and shows "0" until
 * setMinAndMaxAmount supplies a usable range.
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

public class CartAdapterAmountView extends FrameLayout {

  /**
   * Upper bound. It stays 0 until set, and refreshEnabledState treats 0 as an empty range.
   */
  private int maxAmount;
  private int minAmount = 1;
  private EditText editText;
  private View decreaseView;
  private View increaseView;

  /**
   * 为true时所有操作均不可用
   */
  private boolean disableAllOptions;

  public CartAdapterAmountView(Context context) {
    this(context, null);
  }

  public CartAdapterAmountView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public CartAdapterAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.widget_cart_adapter_goods_amount_edit, this);
    decreaseView = findViewById(R.id.decrease);
    increaseView = findViewById(R.id.increase);
    decreaseView.setOnClickListener(buttonClickListener);
    increaseView.setOnClickListener(buttonClickListener);
    editText = (EditText) ViewUtil.findViewById(this, R.id.field_amount);
    // refreshEnabledState below overwrites this text with the max, which is 0 because no range has
    // been set yet.
    editText.setText(String.valueOf(minAmount));

    refreshEnabledState();

    // Runs last in construction, after every child view is bound, so subclasses can adjust those
    // views here.
    afterInitView();
  }

  protected void afterInitView() {
  }

  /**
   * An empty range (max 0, or max below min) disables everything and shows the max; for example
   * min 1 and max 0 shows "0". setViewsEnabled detaches the watcher first, so writing the max is
   * not pushed back up to min. Otherwise only the watcher is reattached; the buttons and field
   * keep their current enabled state until the next text change or a call to
   * setViewsEnabled(true).
   */
  private void refreshEnabledState() {
    if (maxAmount < minAmount || maxAmount == 0) {
      this.setViewsEnabled(false);
      resetToMaxAmount();
    } else {
      setTextWatcherActive(true);
    }
  }

  private void notifyMaxAmountReached() {
    if (toastListener != null) {
      toastListener.showMaxAmountToast();
    }
  }

  private void notifyMinAmountReached() {
    if (toastListener != null) {
      toastListener.showMinAmountToast();
    }
  }

  private void resetToMinAmount() {
    final String minString = String.valueOf(minAmount);
    editText.setText(minString);
    if (editText.hasFocus()) {
      // Selecting the whole number while the field has focus lets the next keystroke replace it
      // instead of appending to it.
      editText.setSelection(0, minString.length());
    }
  }

  private void resetToMaxAmount() {
    final String maxString = String.valueOf(maxAmount);
    editText.setText(maxString);
    if (editText.hasFocus()) {
      editText.setSelection(0, maxString.length());
    }
  }

  private void setEditTextEnabled(boolean enable) {
    if (editText != null) {
      // disableAllOptions overrides enable: while it is set, the view is always disabled.
      editText.setEnabled(!disableAllOptions && enable);
    }
  }

  private void setDecreaseEnabled(boolean enable) {
    if (decreaseView != null) {
      decreaseView.setEnabled(!disableAllOptions && enable);
    }
  }

  private void setIncreaseEnabled(boolean enable) {
    if (increaseView != null) {
      increaseView.setEnabled(!disableAllOptions && enable);
    }
  }

  private void setTextWatcherActive(boolean active) {
    editText.removeTextChangedListener(textWatcher);
    if (active) {
      editText.addTextChangedListener(textWatcher);
    }
  }

  public void setViewsEnabled(boolean enable) {
    // With the watcher detached while disabled, code can write any text without clamping or
    // toasts.
    setTextWatcherActive(enable);

    int goodsAmount = getGoodsAmount();
    // Example: min 1, max 5 and text "5" give increase off and decrease on.
    setIncreaseEnabled(enable && goodsAmount < maxAmount);
    setDecreaseEnabled(enable && goodsAmount > minAmount);
    setEditTextEnabled(enable);
  }

  public void setDisableAllOptions(boolean disableAllOptions) {
    this.disableAllOptions = disableAllOptions;
  }

  public int getGoodsAmount() {
    int amount;
    try {
      // Empty or non-numeric text, including numbers too large for an int, falls back to
      // minAmount.
      amount = Integer.parseInt(editText.getText().toString().trim());
    } catch (NumberFormatException ignore) {
      amount = minAmount;
    }
    return amount;
  }

  /**
   * The parameter hides the field of the same name; the stored maxAmount is kept.
   */
  public void setMinGoodsAmount(int minAmount) {
    setMinAndMaxAmount(minAmount, maxAmount);
  }

  public void setMaxGoodsAmount(int maxAmount) {
    setMinAndMaxAmount(minAmount, maxAmount);
  }

  public void setMinAndMaxAmount(int min, int max) {
    maxAmount = max;
    minAmount = min;
    // The enabled state is re-evaluated at once, but the current text is clamped only when it is
    // next edited.
    refreshEnabledState();
  }

  public void setEditText(int amount) {
    // While the watcher is attached, this runs the clamping, so an out-of-range value is replaced
    // and a toast fires.
    editText.setText(String.valueOf(amount));
  }

  public int getMaxGoodsAmount() {
    return maxAmount;
  }

  public int getMinGoodsAmount() {
    return minAmount;
  }

  public EditText getEditText() {
    return editText;
  }

  protected void setDecreaseVisible(int visibility) {
    decreaseView.setVisibility(visibility);
  }

  protected void setIncreaseVisible(int visibility) {
    increaseView.setVisibility(visibility);
  }

  /**
   * 显示Toast提示
   */
  public interface ToastCriticalValueListener {

    /**
     * 显示Toast提示, 库存存不足
     */
    void showMaxAmountToast();

    /**
     * 显示Toast提示, 少于最少标识
     */
    void showMinAmountToast();
  }

  /**
   * 点击监听
   */
  public interface OnIncreaseDecreaseClickListener {

    void onIncreaseClick(View view);

    void onDecreaseClick(View view);
  }

  private ToastCriticalValueListener toastListener;
  private OnIncreaseDecreaseClickListener increaseDecreaseClickListener;

  public void setOnToastCriticalValueListener(ToastCriticalValueListener toastListener) {
    this.toastListener = toastListener;
  }

  public void setOnIncreaseDecreaseClickListener(
      OnIncreaseDecreaseClickListener increaseDecreaseClickListener) {
    this.increaseDecreaseClickListener = increaseDecreaseClickListener;
  }

  private final TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      String amountString = s.toString();
      boolean empty = amountString.isEmpty();

      try {
        // An empty field counts as 0, which is below any positive min, so clearing the field
        // restores min.
        if (empty) {
          amountString = "0";
        }
        int amount = Integer.parseInt(amountString);
        if (amount < minAmount) {
          // setText inside afterTextChanged re-enters this watcher with the new in-range text, and
          // that second pass updates the buttons. Example: with min 1 and max 5, typing "7" writes
          // "5" and shows the max toast, then the re-entry disables increase.
          resetToMinAmount();
          notifyMinAmountReached();
        } else if (amount > maxAmount) {
          resetToMaxAmount();
          notifyMaxAmountReached();
        } else {
          setDecreaseEnabled(amount > minAmount);
          setIncreaseEnabled(amount < maxAmount);
          // Keeps the cursor after the last digit.
          editText.setSelection(s.length());
        }
      } catch (NumberFormatException e) {
        DebugLog.w(Log.getStackTraceString(e));
        resetToMaxAmount();
        notifyMaxAmountReached();
      }
    }
  };

  private OnClickListener buttonClickListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      editText.getText().toString().trim();
      // The click is only passed on; the amount is not changed here.
      switch (view.getId()) {
        case R.id.decrease:
          if (increaseDecreaseClickListener != null) {
            increaseDecreaseClickListener.onDecreaseClick(view);
          }
          break;
        case R.id.increase:
          if (increaseDecreaseClickListener != null) {
            increaseDecreaseClickListener.onIncreaseClick(view);
          }
          break;
      }
    }
  };
}
