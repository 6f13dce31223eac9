/*
 * Binds cart goods that can be bought, with a checkbox and plus, minus and amount controls from
 * the inflated amount stub. Binding runs the base binding, then the check state, then the amount
 * controls. Plus and minus ask the adapter to change the quantity by one from the model's value.
 * Tapping the number opens AmountDialog, where an exact quantity can be typed.
 */
package com.bratarel.life.ui.cart.holder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.event.CheckedProductEvent;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.ui.cart.CartAdapter;
import com.bratarel.life.ui.cart.amount.AmountDialog;
import com.bratarel.loginlib.util.ViewUtil;

import de.greenrobot.event.EventBus;

public class ValidGoodsViewHolder extends BaseGoodsViewHolder {

    public View checkMageAndAmount;

    public View increase;

    public View decrease;

    public TextView amountField;

    public ValidGoodsViewHolder(CartAdapter adapter, View view) {
        super(adapter, view);
        // The stub is inflated once, here, and the three controls are looked up inside the
        // inflated view rather than the whole row.
        final View subView = viewSubAmount.inflate();
        increase = ViewUtil.findViewById(subView, R.id.increase);
        decrease = ViewUtil.findViewById(subView, R.id.decrease);
        amountField = (TextView) ViewUtil.findViewById(subView, R.id.field_amount);
        checkMageAndAmount = ViewUtil.findViewById(view, R.id.check_mage_and_amount);
        applyValidStyle();
    }

    private void applyValidStyle() {
        checkBox.setVisibility(View.VISIBLE);
        statusInvalid.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBindViewHolderCalled(int position) {
        super.onBindViewHolderCalled(position);
        final CartListModel.CartProductDetail goodsData = (CartListModel.CartProductDetail) mAdapter.mDataManager.getItemData(position);
        bindCheckState(position, goodsData);
        bindAmountControls(position, goodsData);
    }

    private void bindCheckState(final int position, final CartListModel.CartProductDetail goodsData) {
        // The listener is cleared first so that restoring the model's state on a recycled holder
        // does not fire the previous row's listener.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(goodsData.isChecked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both the item flag and its group are updated, so the supplier checkbox can
                // follow after notifyDataSetChanged. Then the checked set is posted for the
                // totals.
                goodsData.isChecked = isChecked;
                mAdapter.mDataManager.getGroupedCartProductsByPosition(position).setItemChecked(goodsData, isChecked);
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new CheckedProductEvent(mAdapter.mDataManager.getCheckedGoodsData()));
            }
        });
        // Tapping this area flips the checkbox, which in turn fires the listener above.
        checkMageAndAmount.setOnClickListener(v -> toggleCheckBox(v));
    }

    public void toggleCheckBox(View v) {
        checkBox.setChecked(!checkBox.isChecked());
    }

    private void bindAmountControls(final int position, final CartListModel.CartProductDetail goodsData) {
        restrictTips.setVisibility(View.GONE);
        // Example: a restricted product with canBuy 3, stock 10 and quantity 3 gets plus disabled
        // and minus enabled. A disabled view receives no clicks, so the listeners below only run
        // inside these bounds.
        decrease.setEnabled(goodsData.cartQuantity > 1);
        if (!goodsData.isRestrict) {
            increase.setEnabled(goodsData.cartQuantity < goodsData.surplusStock);
        } else {
            increase.setEnabled(goodsData.cartQuantity < Math.min(goodsData.canBuyQuantity, goodsData.surplusStock));
        }
        int surplusStock = goodsData.surplusStock;
        String lackStockTip = getResources().getString(R.string.cart_invalid_status_lack_stock_format, surplusStock);
        // Visibility was reset to GONE at the top of this method, so a recycled row shows a tip
        // only when this row needs one. The restriction tip takes precedence over the lack-stock
        // tip.
        if (goodsData.isRestrict && goodsData.cartQuantity > goodsData.canBuyQuantity) {
            int canBuyQuantity = goodsData.canBuyQuantity;
            String restrictsTip = getResources().getString(R.string.cart_invalid_status_restriction_format, canBuyQuantity);
            restrictTips.setText(restrictsTip);
            restrictTips.setVisibility(View.VISIBLE);
        } else if (CartListModel.CartProductDetail.Status.LackStock == goodsData.status && goodsData.cartQuantity > goodsData.surplusStock) {
            restrictTips.setText(lackStockTip);
            restrictTips.setVisibility(View.VISIBLE);
        }

        amountField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmountDialog.newInstance(position, goodsData).show(mAdapter.mFragment.getFragmentManager(), "AmountDialog");
            }
        });
        amountField.setText(String.valueOf(goodsData.cartQuantity));
        increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new quantity comes from the model's cartQuantity, not from the text field;
                // the adapter sends the request.
                int quantityToModify = goodsData.cartQuantity + 1;
                mAdapter.requestModifyCart(position, goodsData, quantityToModify);
            }
        });
        decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantityToModify = goodsData.cartQuantity - 1;
                mAdapter.requestModifyCart(position, goodsData, quantityToModify);
            }
        });
    }
}
