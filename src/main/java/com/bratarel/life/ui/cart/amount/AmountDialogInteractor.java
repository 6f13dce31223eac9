/*
 * Contract for the quantity dialog's model: it holds the product and a working amount, answers
 * whether the amount may step down or up, and sends the change, reporting through
 * RequestModifyCartResultListener.
 */
package com.bratarel.life.ui.cart.amount;

import android.support.annotation.Nullable;

import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.model.response.error.ModifyCartErrorData;

public interface AmountDialogInteractor {

    /**
     * Lowest amount the dialog accepts.
     */
    int MIN_INPUT_VALUE = 1;

    void setProduct(CartListModel.CartProductDetail product);

    CartListModel.CartProductDetail getProduct();

    int getModifiedAmount();

    void setModifiedAmount(int modifiedAmount);

    boolean canDecrease(int amount);

    boolean canIncrease(int amount);

    void decrease();

    void increase();

    void requestModifyCart(Object tag, int modifiedAmount, RequestModifyCartResultListener resultListener);


    interface RequestModifyCartResultListener {

        void onRequestModifyCartSuccess(int oldQuantity, int newQuantity);

        void onRequestModifyCartFailure(@Nullable ModifyCartErrorData data);
    }
}
