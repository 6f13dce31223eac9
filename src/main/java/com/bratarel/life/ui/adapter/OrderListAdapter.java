/*
 * Shows the user's orders as RecyclerView rows and lets a row pay or confirm receipt. The fragment
 * supplies the context at construction. setData fills or extends the orders list, and
 * onBindViewHolder fills each row's number, count, highlighted total, status, time and up to two
 * thumbnails before bindButton picks the action button. Confirming receipt goes through an
 * OK/Cancel dialog, a loading dialog and an edit request; on success the order is marked signed
 * and dropped from the list. Tapping elsewhere on a row opens the order's detail screen.
 */
package com.bratarel.life.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.Space;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.PayMode;
import com.bratarel.life.model.enums.OrderEnums;
import com.bratarel.life.model.request.PostOrderEdit;
import com.bratarel.life.model.response.OrderListResponse;
import com.bratarel.life.ui.order.OrderDetailActivity;
import com.bratarel.life.ui.order.OrderListFragment;
import com.bratarel.life.ui.widget.GroupBuyImageView;
import com.bratarel.life.util.Helper;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.PayManage;
import com.bratarel.life.util.SpanUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.dialog.DialogFragmentOkCancel;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.util.List;
import java.util.Map;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.VH> {
    private Context context;
    private OrderListFragment fragment;

    /**
     * The context is the fragment's activity at construction time, so the fragment must already be
     * attached; the dialog code later casts it to FragmentActivity.
     */
    public OrderListAdapter(OrderListFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        return new VH(convertView);
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        final OrderListResponse.Data.Order order = orders.get(position);
        holder.orderNo.setText(holder.itemView.getResources().getString(R.string.format_order_no, order.orderNo));
        holder.productCount.setText(holder.itemView.getResources().getString(R.string.format_order_product_count, order.productCount));

        String totalPrice = NumbericUtil.showPrice(order.payableAmount);
        holder.amount.setText(StringUtil.formatString(context, R.string.format_total_sum, totalPrice));
        // Colors part of the total text from offset 3 up to the price length plus 4, e.g. a price
        // of "128.00" (length 6) gives the range 3 to 10; these offsets depend on where
        // format_total_sum places the price, so changing that string means changing them too.
        SpanUtil.setTextSpan(holder.amount, 3, totalPrice.length() + 4, R.color.common_main_color);
        holder.status.setText(order.combinedSaleOrderStatusName);

        // submitAt arrives as a string and is parsed to a date before being formatted to minute
        // precision.
        holder.time.setText(Helper.formatDate(Helper.convertStringToDate(order.submitAt), "yyyy-MM-dd HH:mm"));

        // Both thumbnails start hidden so a recycled row shows nothing left over from a previous
        // order; the loop then reveals one slot per product.
        holder.thumb1.setVisibility(View.INVISIBLE);
        holder.thumb0.setVisibility(View.INVISIBLE);
        // Slot 0 is the drawee inside the group-buy wrapper and slot 1 the plain drawee, so images
        // load into the same kind of view in both slots.
        ImageView[] thumbs = new ImageView[]{holder.thumb0.getSimpleDraweeView(), holder.thumb1};
        for (int i = 0; i < order.products.size(); i++) {
            // For the first product the wrapper itself is made visible, since the wrapper is the
            // view hidden above, not its inner image.
            if (i == 0) {
                holder.thumb0.setVisibility(View.VISIBLE);
            } else {
                thumbs[i].setVisibility(View.VISIBLE);
            }
            ImageLoader.displayImage(thumbs[i], order.getProductImageThumbnail(i));
            // Stops after the second image, so at most two thumbnails appear: with three products
            // i runs 0 and 1 only; with no products both stay hidden.
            if (i >= 1)
                break;
        }
        holder.thumb0.setGroupBuyTagViewVisible(order.isGroupbuy);

        bindButton(holder, position, order);

        // A fresh listener per bind keeps a recycled row tied to the order it now shows.
        holder.relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderDetailActivity.launchFrom(fragment.getActivity(), order.id);
            }
        });
    }

    private String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Shows at most one action. sign is checked before pay, so an order allowing both gets the
     * receive button. The button and the bottom spacer are always shown or hidden together.
     */
    private void bindButton(VH holder, final int position, final OrderListResponse.Data.Order order) {
        if (order.capabilities.sign) {
            //可收货
            ViewUtil.setVisibility(View.VISIBLE, holder.click, holder.bottomSpace);
            holder.click.setBackgroundResource(R.drawable.selector_green_button);
            holder.click.setText(R.string.btn_confirm_received);

            holder.click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showConfirmReceiptDialog(position, order);
                }
            });
        } else if (order.capabilities.pay) {
            //可付款
            ViewUtil.setVisibility(View.VISIBLE, holder.click, holder.bottomSpace);
            holder.click.setBackgroundResource(R.drawable.selector_red_button);
            holder.click.setText(R.string.btn_pay);

            holder.click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Payment is handed to PayManage with a PayMode built from this order.
                    PayManage.doPay(context, new PayMode(order));
                }
            });
        } else {
            ViewUtil.setVisibility(View.GONE, holder.click, holder.bottomSpace);
            // Clearing the listener stops a recycled row that once had a button from acting on a
            // tap while the button is hidden.
            holder.click.setOnClickListener(null);
        }
    }

    /**
     * 显示确认收货的dialog
     *
     * @param position 点击确认收货的位置
     * @param order    order
     */
    private void showConfirmReceiptDialog(final int position, final OrderListResponse.Data.Order order) {
        // Only the OK button sends the request; cancelling leaves the order untouched.
        DialogFragmentOkCancel dialogFragmentOkCancel = DialogFragmentOkCancel.newInstance(
                R.string.dialog_get_goods_title,
                R.string.dialog_get_goods_cancel,
                R.string.dialog_get_goods_ok
        );
        dialogFragmentOkCancel.setOnClickListenerOk(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog is dismissed in each of the three callbacks, so every outcome
                // closes it.
                DialogUtil.showLoadingDialog(context);
                // The SignIn edit carries the order's id and payment terms.
                PostOrderEdit edit = new PostOrderEdit(order.id, PostOrderEdit.EditKind.SignIn, order.paymentTerms);
                ApiClient.requestPostSaleOrdersEdit2(context.toString(), new ApiCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(Map<String, String> headerMap, ResponseModel model) {
                        DialogUtil.dismisLoading();
                        Helper.showToast(context, getString(R.string.confirmed));
                        // The new status reaches only this object, and the order is removed right
                        // after, so the row disappears instead of being redrawn; the whole list is
                        // refreshed because positions after it shift by one.
                        order.combinedSaleOrderStatus = OrderEnums.CombinedSaleOrderStatus.Signed;

                        // remove item
                        orders.remove(order);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> headerMap, Throwable throwable, String errorString) {
                        // Network failures and API status errors are reported through separate
                        // toasts.
                        DialogUtil.dismisLoading();
                        ResponseErrorHandler.showNetworkFailureToast(statusCode, throwable);
                    }

                    @Override
                    public void onApiStatusCode(int statusCode, Map<String, String> headerMap, String errorMessage) {
                        DialogUtil.dismisLoading();
                        ResponseErrorHandler.showApiStatusToast(statusCode, errorMessage);
                    }
                }, edit);
            }
        });
        // The cast requires the context to be a FragmentActivity; the dialog is shown through a
        // new transaction with no tag.
        dialogFragmentOkCancel.show(((FragmentActivity) context).getSupportFragmentManager().beginTransaction(), null);
    }

    @Override
    public int getItemCount() {
        // A null list, before the first non-null setData, counts as empty.
        return orders == null ? 0 : orders.size();
    }

    /**
     * Stays null until the first non-null setData; clean, getItemCount and setData all handle that
     * state.
     */
    private List<OrderListResponse.Data.Order> orders;

    /**
     * Empties the list but does not notify, so rows stay on screen until a later notify such as
     * the one in setData.
     */
    public void clean() {
        if (orders != null) {
            orders.clear();
        }
    }

    public List<OrderListResponse.Data.Order> getData() {
        return orders;
    }

    /**
     * The first non-null list becomes the backing list itself, so later additions go into the
     * caller's list; any later list is appended. A null argument changes nothing and triggers no
     * redraw.
     */
    public void setData(List<OrderListResponse.Data.Order> data) {
        if (data != null) {
            if (orders == null) {
                orders = data;
            } else {
                orders.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    public static class VH extends RecyclerView.ViewHolder {
        public RelativeLayout relative;
        public TextView orderNo;
        public TextView productCount;
        public TextView amount;
        public TextView status;
        public TextView time;
        public TextView click;
        public Space bottomSpace;
        public GroupBuyImageView thumb0;
        public SimpleDraweeView thumb1;

        public VH(View itemView) {
            super(itemView);
            relative = (RelativeLayout) ViewUtil.findViewById(itemView, R.id.item_order_relative);
            orderNo = (TextView) ViewUtil.findViewById(itemView, R.id.orderNo);
            productCount = (TextView) ViewUtil.findViewById(itemView, R.id.productCount);
            amount = (TextView) ViewUtil.findViewById(itemView, R.id.amount);
            status = (TextView) ViewUtil.findViewById(itemView, R.id.status);
            time = (TextView) ViewUtil.findViewById(itemView, R.id.time);
            click = (TextView) ViewUtil.findViewById(itemView, R.id.click);
            bottomSpace = (Space) ViewUtil.findViewById(itemView, R.id.spacer_bottom);
            thumb0 = (GroupBuyImageView) ViewUtil.findViewById(itemView, R.id.thumb0);
            thumb1 = (SimpleDraweeView) ViewUtil.findViewById(itemView, R.id.thumb1);
        }
    }
}
