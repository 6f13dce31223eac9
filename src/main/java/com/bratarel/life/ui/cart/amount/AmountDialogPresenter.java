/*
 * Actions the quantity dialog hands to its presenter: lifecycle, product setup, button state,
 * steps, typed text and confirmation.
 */
package com.bratarel.life.ui.cart.amount;

import com.bratarel.life.model.response.CartListModel;

public interface AmountDialogPresenter {

    void onDestroyView();

    void setProduct(CartListModel.CartProductDetail product);

    void updateButtonStatus(int startValue);

    void decrease();

    void increase();

    void onAmountTextChanged(String text);

    void confirmModification();

}
