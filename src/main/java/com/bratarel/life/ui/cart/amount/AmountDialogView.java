/*
 * Callbacks the amount presenter drives: the quantity text, toasts reporting the typed number and
 * its replacement, loading state, dismissal, and enabling of the plus and minus buttons.
 */
package com.bratarel.life.ui.cart.amount;

public interface AmountDialogView {

    void setAmountTextAndUpdateButtonStatus(int result);

    void showRestrictsToast(int numberNow, int result);

    void showLackStockToast(int numberNow, int result);

    void showLessThanMinimumToast(int numberNow, int result);

    void dismissDialog();

    void showLoading();

    void hideLoading();

    String getAmountText();

    void dismissAfterModifySuccess(int position, int number);

    void enableIncrease();

    void disableIncrease();

    void enableDecrease();

    void disableDecrease();

}
