/*
 * Shows cart goods that cannot be bought. The constructor inflates the error stub, hides the
 * restriction tip, and makes the checkbox invisible while keeping its space. It also shows the
 * invalid marker. Binding runs the base binding first, then sets the error text from the product's
 * status.
 */
package com.bratarel.life.ui.cart.holder;

import android.view.View;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.ui.cart.CartAdapter;

public class InvalidGoodsViewHolder extends BaseGoodsViewHolder {

    public TextView error;

    public InvalidGoodsViewHolder(CartAdapter adapter, View view) {
        super(adapter, view);
        // A ViewStub can be inflated only once, so this is done in the constructor. The cast
        // requires the stub's layout root to be a TextView.
        error = (TextView) viewSubError.inflate();
        applyInvalidStyle();
    }

    private void applyInvalidStyle() {
        restrictTips.setVisibility(View.GONE);
        checkBox.setVisibility(View.INVISIBLE);
        statusInvalid.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBindViewHolderCalled(int position) {
        super.onBindViewHolderCalled(position);
        CartListModel.CartProductDetail goodsData = (CartListModel.CartProductDetail) mAdapter.mDataManager.getItemData(position);
        bindGifts(goodsData);
    }

    /**
     * Being private, this does not replace the base class's bindGifts; both run on each bind.
     * Statuses other than these three leave the text as it was.
     */
    private void bindGifts(CartListModel.CartProductDetail goodsData){
        if (CartListModel.CartProductDetail.Status.Restricts == goodsData.status) {
            error.setText(getResources().getString(R.string.cart_invalid_status_restricts));
        } else if (CartListModel.CartProductDetail.Status.SoldOut == goodsData.status) {
            error.setText(getResources().getString(R.string.cart_invalid_status_sold_out));
        } else if (CartListModel.CartProductDetail.Status.UnderCarriage == goodsData.status) {
            error.setText(getResources().getString(R.string.cart_invalid_status_under_carriage));
        }
    }
}
