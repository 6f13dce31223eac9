/*
 * Validates and applies the quantity typed into the cart's amount dialog, sitting between the view
 * and an interactor that holds the product. setProduct must be called first: it stores the product
 * in the interactor and shows its cart quantity. Until then, onAmountTextChanged returns at once.
 * Each edit is checked against a minimum of 1, the remaining stock and any purchase limit, and a
 * rejected value is replaced in the view. confirmModification sends the request tagged with
 * view.toString(), and onDestroyView cancels every request with that tag.
 */
package com.bratarel.life.ui.cart.amount;

import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.model.response.error.ModifyCartErrorData;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.loginlib.api.SDKApiClient;

public class AmountDialogPresenterImpl implements AmountDialogPresenter {

    private AmountDialogView view;
    private AmountDialogInteractor interactor;

    public AmountDialogPresenterImpl(AmountDialogView view){
        this.view = view;
        this.interactor = new AmountDialogInteractorImpl();
    }

    @Override
    public void setProduct(CartListModel.CartProductDetail product) {
        interactor.setProduct(product);
        view.setAmountTextAndUpdateButtonStatus(product.cartQuantity);
    }

    @Override
    public void onAmountTextChanged(String contentNow) {
        if (interactor.getProduct() == null){
            return;
        }
        // The first value says whether the typed text may stand; the second is either the parsed
        // number or the limit it must be replaced by.
        Pair<Boolean, Integer> check = checkAmount(contentNow);
        Boolean allowEdit = check.first;
        Integer result = check.second;
        // A rejected value is written back into the field, so typing 0 with stock available turns
        // the text into 1.
        if (!allowEdit){
            view.setAmountTextAndUpdateButtonStatus(result);
        }else{
            updateButtonStatus(result);
        }
    }

    @Override
    public void decrease() {
        // Text that cannot be parsed is read with 0 as the fallback, which canDecrease then judges
        // like any other number.
        int number = NumbericUtil.parseInt(view.getAmountText(), 0);
        if (interactor.canDecrease(number)){
            view.setAmountTextAndUpdateButtonStatus(number - 1);
        }
    }

    @Override
    public void increase() {
        int number = NumbericUtil.parseInt(view.getAmountText(), 0);
        if (interactor.canIncrease(number)){
            view.setAmountTextAndUpdateButtonStatus(number + 1);
        }
    }

    @Override
    public void updateButtonStatus(int number) {
        if (interactor.canDecrease(number)){
            view.enableDecrease();
        }else{
            view.disableDecrease();
        }
        if (interactor.canIncrease(number)){
            view.enableIncrease();
        }else{
            view.disableIncrease();
        }
    }

    @Override
    public void confirmModification() {
        int number = NumbericUtil.parseInt(view.getAmountText(), 0);
        view.showLoading();
        // The view's string form is the request tag, so onDestroyView can cancel this call if the
        // dialog goes away before it answers.
        interactor.requestModifyCart(view.toString(), number,
                new AmountDialogInteractor.RequestModifyCartResultListener() {
                    @Override
                    public void onRequestModifyCartSuccess(int position, int cartId) {
                        view.hideLoading();
                        view.dismissAfterModifySuccess(position, cartId);
                    }

                    @Override
                    public void onRequestModifyCartFailure(@Nullable ModifyCartErrorData errData) {
                        view.hideLoading();
                        // Without error data only the loading state is cleared, and the typed
                        // amount is kept.
                        if (errData == null) {
                            return;
                        }
                        // The field is reset to the limit the server reported: the purchase limit
                        // for a restriction, the remaining stock for lack of stock. Any other
                        // status leaves it as typed.
                        if (CartListModel.CartProductDetail.Status.Restricts == errData.status) {
                            view.setAmountTextAndUpdateButtonStatus(errData.canBuyQuantity);
                        } else if (CartListModel.CartProductDetail.Status.LackStock == errData.status) {
                            view.setAmountTextAndUpdateButtonStatus(errData.surplusStock);
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        SDKApiClient.getInstance().cancelAll(view.toString());
    }

    /**
     * Worked cases: empty text parses to 0 and gives (false, 1). If the product is unrestricted
     * with stock 5, typing 8 shows the stock toast and gives (false, 5). If it is restricted with
     * canBuy 3 and stock 5, typing 4 gives (false, 3), because the purchase limit is checked
     * before stock.
     */
    private Pair<Boolean, Integer> checkAmount(String amountStr) {
        Pair<Boolean, Integer> check;
        CartListModel.CartProductDetail product = interactor.getProduct();
        if (product == null) {
            check = new Pair<>(false, 0);
            return check;
        }
        int number = NumbericUtil.parseInt(amountStr, 0);
        check = new Pair<>(true, number);
        if (number < 1) {
            view.showLessThanMinimumToast(number, 1);
            check = new Pair<>(false, 1);
        } else if (!product.isRestrict) {
            if (number > product.surplusStock) {
                view.showLackStockToast(number, product.surplusStock);
                check = new Pair<>(false, product.surplusStock);
            }
        } else {
            if (number > product.canBuyQuantity) {
                view.showRestrictsToast(number, product.canBuyQuantity);
                check = new Pair<>(false, product.canBuyQuantity);
            } else if (number > product.surplusStock) {
                view.showLackStockToast(number, product.surplusStock);
                check = new Pair<>(false, product.surplusStock);
            }
        }
        return check;
    }
}
