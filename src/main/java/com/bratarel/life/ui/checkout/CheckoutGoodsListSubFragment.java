/*
 * Lists the checkout goods as one CheckoutGroupProductsBySellerView per temp order and gathers
 * each order's buyer remark for submission. setSaleOrdersFreightResponseData rebuilds the views in
 * list order and passes them a productId-keyed map of cart details, so a child's index equals its
 * order index. A leave-message result updates the remark on the matching view's temp order, and
 * getRemarkInfos reads remarks from the stored tempOrders list.
 */
package com.bratarel.life.ui.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratarel.life.R;
import com.bratarel.life.model.request.SaleOrdersSubmit;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.model.response.SaleOrdersPreviewResponse;
import com.bratarel.life.ui.widget.CheckoutGroupProductsBySellerView;
import com.bratarel.life.util.GlobalStuff;
import com.bratarel.loginlib.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CheckoutGoodsListSubFragment extends BaseFragment {
    /**
     * Assigned once at class load; onActivityResult matches results against it.
     */
    public static final int REQUEST_CODE_LEAVE_MESSAGE = GlobalStuff.getFreshInt();

    private LinearLayout goodsInfoLayout;

    private List<SaleOrdersPreviewResponse.TempOrder> tempOrders;

    private LongSparseArray<CartListModel.CartProductDetail> productDetailMap;

    /**
     * put replaces existing keys, so a later entry with a repeated productId overwrites an earlier
     * one.
     */
    private static LongSparseArray<CartListModel.CartProductDetail> buildProductDetailMap(@NonNull List<CartListModel.CartProductDetail> original) {
        LongSparseArray<CartListModel.CartProductDetail> result = new LongSparseArray<>();
        for (CartListModel.CartProductDetail cartProductDetail : original) {
            result.put(cartProductDetail.productId, cartProductDetail);
        }
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_fragment_checkout_goods_list, container, false);
        goodsInfoLayout = (LinearLayout) view.findViewById(R.id.goods_info_linear);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LEAVE_MESSAGE && resultCode == Activity.RESULT_OK) {
            // order_index defaults to 0 when absent; it works as a child position because views
            // are added in order, and an out-of-range index makes getChildAt return null, which is
            // ignored.
            int orderIndex = data.getIntExtra("order_index", 0);
            String message = data.getStringExtra("message");
            CheckoutGroupProductsBySellerView groupProductsView = (CheckoutGroupProductsBySellerView) goodsInfoLayout.getChildAt(orderIndex);
            if (groupProductsView != null) {
                groupProductsView.tempOrder.remark = message;
                groupProductsView.displayLeaveMessageStatus();
            }
        }
    }

    public void setSaleOrdersFreightResponseData(List<CartListModel.CartProductDetail> productDetails, List<SaleOrdersPreviewResponse.TempOrder> tempOrders) {
        // Cleared first, so null input leaves the list empty while keeping the previous tempOrders
        // and map.
        goodsInfoLayout.removeAllViews();

        if (productDetails != null && tempOrders != null) {

            productDetailMap = buildProductDetailMap(productDetails);

            this.tempOrders = tempOrders;
            int totalOrderCount = tempOrders.size();
            for (int i = 0; i < totalOrderCount; i++) {
                SaleOrdersPreviewResponse.TempOrder tempOrder = tempOrders.get(i);
                CheckoutGroupProductsBySellerView groupProductsView = new CheckoutGroupProductsBySellerView(this);
                goodsInfoLayout.addView(groupProductsView);
                groupProductsView.updateData(i, totalOrderCount, tempOrder, productDetailMap);
            }
        }
    }

    /**
     * Builds one RemarkInfo per temp order, keyed by its first product's id, so each order needs
     * at least one product; returns an empty list when no data has been set.
     */
    public List<SaleOrdersSubmit.RemarkInfo> getRemarkInfos() {
        List<SaleOrdersSubmit.RemarkInfo> remarkInfos = new ArrayList<>();
        if (tempOrders != null) {
            for (int i = 0; i < tempOrders.size(); i++) {
                SaleOrdersPreviewResponse.TempOrder tempOrder = tempOrders.get(i);
                remarkInfos.add(new SaleOrdersSubmit.RemarkInfo(tempOrder.products.get(0).productId, tempOrder.remark));
            }
        }
        return remarkInfos;
    }

}
