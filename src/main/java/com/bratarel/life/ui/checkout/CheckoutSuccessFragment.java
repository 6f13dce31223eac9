/*
 * Shows the orders just submitted at checkout. getInstance stores the submit list in the
 * arguments, onCreate extracts the order ids, and onCreateView builds the status layout and
 * requests those orders, passing this fragment to the callback. renderOrderItems adds one
 * OrderItemView for each entry in orders. updateTotalSum adds up the payable amounts and, based on
 * that total, offers either a pay button or a scan-order button. PayManage.clean runs when the
 * fragment is destroyed.
 */
package com.bratarel.life.ui.checkout;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.OrderListResponse;
import com.bratarel.life.model.response.SaleOrdersSubmitResponse;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.PayManage;
import com.bratarel.life.util.SpanUtil;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.CheckoutBackClickListener;
import unnamed.CheckoutRefreshClickListener;
import unnamed.NegativeButtonClickListener;
import unnamed.GoPayClickListener;
import unnamed.ScanOrderClickListener;
import unnamed.OrderListCallback;
import unnamed.OrderItemClickListener;

public class CheckoutSuccessFragment extends BaseUiFragment {
    public static final String TAG = "CheckoutSuccessFragment";

    /**
     * Stays null when the fragment has no arguments.
     */
    public List<Long> orderIds;
    /**
     * Starts empty, so rendering before any data arrives adds no rows, and the total is zero.
     */
    public List<OrderListResponse.Data.Order> orders = new ArrayList<>();

    public RequestStatusLayout statusLayout;

    private LinearLayout orderContainer;
    private ViewGroup totalSumLayout;
    private ViewGroup buttonLayout;
    private TextView totalSumView;
    private Button negativeButton;
    private Button positiveButton;

    public static CheckoutSuccessFragment getInstance(ArrayList<SaleOrdersSubmitResponse.OrderSubmit> orderSubmitList) {
        CheckoutSuccessFragment fragment = new CheckoutSuccessFragment();
        Bundle args = new Bundle();
        // The key has to match the one read in onCreate.
        args.putParcelableArrayList("order_submit_list", orderSubmitList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ArrayList<SaleOrdersSubmitResponse.OrderSubmit> orderSubmitList
                    = getArguments().getParcelableArrayList("order_submit_list");
            // Assumes the list is present under the key, as getInstance always puts it there.
            orderIds = new ArrayList<>(orderSubmitList.size());
            for (SaleOrdersSubmitResponse.OrderSubmit submit : orderSubmitList) {
                orderIds.add(submit.orderId);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        statusLayout = new RequestStatusLayout(getContext());
        statusLayout.setNormalLayoutRes(R.layout.fragment_checkout_success);
        statusLayout.setOnBackClickListener(new CheckoutBackClickListener(this));
        statusLayout.setOnRefreshClickListener(new CheckoutRefreshClickListener(this));
        containerView.addView(statusLayout);

        // All these views come from the status layout's normal layout and must be found before
        // loadOrders can lead to rendering.
        orderContainer = (LinearLayout) ViewUtil.findViewById(statusLayout, R.id.order_container);
        totalSumLayout = (ViewGroup) ViewUtil.findViewById(statusLayout, R.id.totalSumLayout);
        buttonLayout = (ViewGroup) ViewUtil.findViewById(statusLayout, R.id.btnLayout);
        totalSumView = (TextView) ViewUtil.findViewById(statusLayout, R.id.totalSum);
        negativeButton = (Button) ViewUtil.findViewById(statusLayout, R.id.btn_negative);
        positiveButton = (Button) ViewUtil.findViewById(statusLayout, R.id.btn_positive);

        // The negative button's listener is set once here, while the positive button's text and
        // listener are chosen again on each updateTotalSum call.
        negativeButton.setOnClickListener(new NegativeButtonClickListener(this));

        navigationBar.setTitleText(R.string.title_checkout_success);
        loadOrders(orderIds);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // PayManage.clean is tied to this fragment's destruction, so pay state is cleared when the
        // success screen goes away.
        PayManage.clean();
    }

    public void renderOrderItems() {
        // Clearing first lets repeated calls replace the rows instead of adding a second set.
        orderContainer.removeAllViews();
        for (OrderListResponse.Data.Order order : orders) {
            OrderItemView child = new OrderItemView(getActivity());
            child.setOrder(order);
            orderContainer.addView(child);
        }
    }

    public void updateTotalSum() {
        // BigDecimal keeps the sum exact; for example 12.50 + 0.30 gives exactly 12.80, with no
        // binary rounding.
        BigDecimal totalSum = BigDecimal.ZERO;
        for (OrderListResponse.Data.Order order : orders) {
            totalSum = totalSum.add(order.payableAmount);
        }
        String totalSumStr = NumbericUtil.doubleRemovedTrailZero(totalSum);
        String totalSumTextSrc = getResources().getString(R.string.format_total_sum, totalSumStr);
        // The same amount string is used in the full text and in the span target, so the target
        // matches text that is really in the string.
        CharSequence totalSumText = SpanUtil.getTextSpan(getResources().getColor(R.color.text_red), totalSumTextSrc, "￥" + totalSumStr);
        totalSumView.setText(totalSumText);
        buttonLayout.setVisibility(View.VISIBLE);
        // compareTo returns -1, 0 or 1, so 1 means the total is strictly positive; a total of 0,
        // such as when every order is fully deducted, hides the sum, shows the negative button and
        // offers scan-order instead of pay.
        if (totalSum.compareTo(BigDecimal.ZERO) == 1) {
            //有钱
            totalSumLayout.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.GONE);
            positiveButton.setText(R.string.go_pay);
            positiveButton.setOnClickListener(new GoPayClickListener(this));
        }else {
            totalSumLayout.setVisibility(View.GONE);
            negativeButton.setVisibility(View.VISIBLE);
            positiveButton.setText(R.string.pay_btn_scan_order);
            positiveButton.setOnClickListener(new ScanOrderClickListener(this));
        }
    }

    /**
     * Does nothing when the id list is empty, so the status layout keeps its current state;
     * otherwise it shows loading in mode 2 before the request.
     */
    public void loadOrders(List<Long> orderIds) {

        if (!ListUtil.isEmpty(orderIds)) {
            statusLayout.setStateLoading(2);
            ApiClient.requestGetOrderList(this, orderIds, new OrderListCallback(this));
        }
    }

    /**
     * One order row: setOrder stores the order and fills in its number, goods count, amount and
     * payment method, and a click on the row goes to a listener built with the view and the order.
     */
    public static class OrderItemView extends LinearLayout {
        private OrderListResponse.Data.Order order;

        private TextView orderNoView;
        private TextView goodsCountView;
        private TextView moneyToPayView;
        private TextView payMethodTitleView;
        private ViewGroup orderLayout;
        private View divider;
        private ViewGroup payMethodLayout;

        public OrderItemView(Context context) {
            super(context);
            initViews(context);
        }
        private void initViews(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot set to true, the layout's children become children of this
            // LinearLayout, so the lookups below search this view.
            inflater.inflate(R.layout.item_order_success, this, true);
            orderNoView = (TextView) ViewUtil.findViewById(this, R.id.order_no);
            goodsCountView = (TextView) ViewUtil.findViewById(this, R.id.goods_count);
            moneyToPayView = (TextView) ViewUtil.findViewById(this, R.id.money_to_pay);
            payMethodTitleView = (TextView) ViewUtil.findViewById(this, R.id.payment_method_title);
            divider = findViewById(R.id.divider);
            orderLayout = (ViewGroup) ViewUtil.findViewById(this, R.id.order_layout);
            payMethodLayout = (ViewGroup) ViewUtil.findViewById(this, R.id.pay_method_layout);

        }

        private void bindOrder(OrderListResponse.Data.Order order) {
            orderNoView.setText(getResources().getString(R.string.format_checkout_success_order_no, order.orderNo));
            goodsCountView.setText(getResources().getString(R.string.format_checkout_success_goods_count, order.productCount));
            moneyToPayView.setText(getResources().getString(R.string.format_checkout_success_money_to_pay, NumbericUtil.doubleRemovedTrailZero(order.payableAmount)));
            orderLayout.setOnClickListener(new OrderItemClickListener(this,order));
            // compareTo ignores scale, so an amount such as 0.00 counts as zero here, which equals
            // would not do against BigDecimal.ZERO; zero shows the full-deduction text and any
            // other amount shows the order's payment term name.
            if(0==order.payableAmount.compareTo(BigDecimal.ZERO)){
                //order.payableAmount==0
                payMethodTitleView.setText(getResources().getString(R.string.full_deduction));
            }else{
                payMethodTitleView.setText(order.payTermName);
            }
        }

        public void setOrder(OrderListResponse.Data.Order order) {
            this.order = order;
            bindOrder(this.order);
        }
    }

}
