/*
 * Keeps the product and working amount for the quantity dialog, works out the step limits from
 * stock and any purchase restriction, and sends the change through ApiClient, mapping the
 * callback's three outcomes onto the result listener.
 */
package com.bratarel.life.ui.cart.amount;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.api.callback.ModifyCartCallback;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.model.response.error.ModifyCartErrorData;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.List;
import java.util.Map;

public class AmountDialogInteractorImpl implements AmountDialogInteractor {

    /**
     * Working amount; it stays 0 until setModifiedAmount is called.
     */
    private int modifiedAmount = 0;
    private CartListModel.CartProductDetail product;

    public AmountDialogInteractorImpl() {
    }

    @Override
    public void setProduct(CartListModel.CartProductDetail product) {
        this.product = product;
    }

    @Override
    public CartListModel.CartProductDetail getProduct() {
        return product;
    }

    @Override
    public int getModifiedAmount() {
        return modifiedAmount;
    }

    @Override
    public void setModifiedAmount(int modifiedAmount) {
        this.modifiedAmount = modifiedAmount;
    }

    @Override
    public boolean canDecrease(int amount) {
        // Stepping down needs a product and an amount above 1; e.g. 2 may become 1, but 1 may not
        // go lower.
        return product != null && amount > MIN_INPUT_VALUE;
    }

    @Override
    public boolean canIncrease(int amount) {
        boolean canIncrease;
        if (product == null) {
            canIncrease = false;
        } else {
            // Without a restriction stock is the only upper bound; with one, the lower of the
            // buyable quantity and stock applies, e.g. canBuyQuantity 5 and surplusStock 3 let 2
            // step up but not 3.
            if (!product.isRestrict) {
                canIncrease = amount < product.surplusStock;
            } else {
                int restrictValue = Math.min(product.canBuyQuantity, product.surplusStock);
                canIncrease = amount < restrictValue;
            }
        }
        return canIncrease;
    }

    @Override
    public void decrease() {
        // No bound checks here; the limits are answered by canDecrease and canIncrease.
        modifiedAmount -= 1;
    }

    @Override
    public void increase() {
        modifiedAmount += 1;
    }

    @Override
    public void requestModifyCart(Object tag, int modifiedAmount, RequestModifyCartResultListener resultListener) {
        // Needs a product to be set; the old quantity is read before the request so the listener
        // gets both values on success.
        int oldQuantity = product.cartQuantity;
        ModifyCartResultCallback callback = new ModifyCartResultCallback(oldQuantity, modifiedAmount, resultListener);
        ApiClient.requestModifyCart(tag, product.productId, modifiedAmount, callback);
    }

    static class ModifyCartResultCallback extends ModifyCartCallback {

        private int oldQuantity;
        private int newQuantity;
        private RequestModifyCartResultListener resultListener;

        public ModifyCartResultCallback(int oldQuantity, int newQuantity, RequestModifyCartResultListener resultListener) {
            this.oldQuantity = oldQuantity;
            this.newQuantity = newQuantity;
            this.resultListener = resultListener;
        }

        @Override
        public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String rawContent) {
            // Network failures show a toast and report no error data.
            ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
            resultListener.onRequestModifyCartFailure(null);
        }

        @Override
        public void onApiStatusCode(int statusCode, Map<String, String> headers, String debugMessage, ModifyCartErrorData errorData) {
            // API-level errors show the status toast and pass the server's error data on.
            ResponseErrorHandler.showApiStatusToast(statusCode, debugMessage);
            resultListener.onRequestModifyCartFailure(errorData);
        }

        @Override
        public void onSuccess(Map<String, String> headers, ResponseModel response) {
            // Success reports the quantities captured when the request was made.
            resultListener.onRequestModifyCartSuccess(oldQuantity, newQuantity);
        }
    }
}
