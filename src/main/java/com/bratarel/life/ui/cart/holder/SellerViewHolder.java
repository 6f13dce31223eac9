/*
 * Binds the header row for one supplier's group of cart goods. The item at the position is a Pair
 * of supplier id and name. Tapping the name opens the goods list filtered to that supplier. The
 * checkbox mirrors the group's checked state, and changing it sets the whole group, refreshes the
 * list and posts the checked goods on EventBus.
 */
package com.bratarel.life.ui.cart.holder;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.event.CheckedProductEvent;
import com.bratarel.life.event.GoodsFiltrate;
import com.bratarel.life.ui.cart.CartAdapter;
import com.bratarel.life.ui.cart.DataDelegate;
import com.bratarel.life.ui.goods.GoodsListActivity;

import de.greenrobot.event.EventBus;

public class SellerViewHolder extends ViewHolder {

    public ViewGroup sellerInfoLayout;

    public CheckBox checkBox;

    public TextView sellerName;

    public SellerViewHolder(CartAdapter adapter, View view) {
        super(adapter, view);
        sellerInfoLayout = (ViewGroup)view.findViewById(R.id.seller_info_layout);
        checkBox = (CheckBox)view.findViewById(R.id.checkBox);
        sellerName = (TextView)view.findViewById(R.id.seller_name);
    }

    @Override
    public void onBindViewHolderCalled(int position) {
        // Unchecked cast: seller rows must hold a Pair of Long id and String name, or this fails
        // when the id or name is read.
        final Pair<Long, String> supplier = (Pair<Long, String>) mAdapter.mDataManager.getItemData(position);
        sellerName.setText(supplier.second);
        sellerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                GoodsFiltrate filtrate = new GoodsFiltrate();
                filtrate.supplerId = supplier.first;
                filtrate.supplerName = supplier.second;
                // The filter travels as a Parcelable under the key "goodsfilter", carrying both
                // supplier id and name.
                bundle.putParcelable("goodsfilter", filtrate);
                GoodsListActivity.launchActivity(mAdapter.mFragment.getActivity(), bundle);
            }
        });
        // Removing the listener before setChecked stops the restored state of a recycled holder
        // from firing the previous row's listener and changing another group.
        checkBox.setOnCheckedChangeListener(null);
        final DataDelegate.GroupedCartProducts groupedCartProductsByPosition = mAdapter.mDataManager.getGroupedCartProductsByPosition(position);
        checkBox.setChecked(groupedCartProductsByPosition.isChecked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                groupedCartProductsByPosition.setSupplierChecked(isChecked);
                // A full refresh is needed because the group's item checkboxes are bound in other
                // rows.
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new CheckedProductEvent(mAdapter.mDataManager.getCheckedGoodsData()));
            }
        });
    }
}
