/*
 * Renders the success result screen. The factory stores the result mode, the paid orders and an
 * optional group-buy share model in the arguments, onCreate copies them into fields, and
 * onCreateView inflates the layout and then fills the title, one row per order and the total.
 * Whether the share model is null decides which buttons appear. The group-buy detail and share
 * actions read groupBuyMode directly, so they depend on their buttons being wired only in the
 * non-null branch. The share popup dims the page while it is open.
 */
package com.bratarel.life.ui.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.PayMode;
import com.bratarel.life.model.response.GroupBuyShareMode;
import com.bratarel.life.model.response.GroupbuyKindEnum;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.groupbuy.GroupBuyDetailActivity;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.SpanUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.util.ViewUtil;
import com.bratarel.umeng.GuessShare;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 结算结果页面：成功
 */
public class CheckoutFragmentSuccess extends CheckoutBaseFragment implements View.OnClickListener {

    /**
     * 页面参数工厂方法
     */
    public static CheckoutFragmentSuccess getInstance(SuccessMode successMode, ArrayList<PayMode> orders, GroupBuyShareMode groupBuyShareMode) {
        // groupBuyShareMode may be null, and then the screen shows the plain layout with a single
        // view-order button.
        CheckoutFragmentSuccess fragment = new CheckoutFragmentSuccess();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_SUCCESS_MODE, successMode);
        bundle.putParcelableArrayList(BUNDLE_KEY_ORDER_SUBMIT_LIST, orders);
        bundle.putParcelable(BUNDLE_KEY_GROUP_BUY_MODE, groupBuyShareMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SuccessMode resultMode;
    private GroupBuyShareMode groupBuyMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            resultMode = (SuccessMode) bundle.getSerializable(BUNDLE_KEY_SUCCESS_MODE);
            ArrayList parcelableArrayList = bundle.getParcelableArrayList(BUNDLE_KEY_ORDER_SUBMIT_LIST);
            if (parcelableArrayList != null) {
                // Fills this class's own orderList, which the rendering methods use.
                // super.onCreate has already filled the base orders list from the same argument,
                // and scanOrder reads that one.
                orderList.clear();
                for (Object object : parcelableArrayList) {
                    orderList.add((PayMode) object);
                }
            }
            groupBuyMode = bundle.getParcelable(BUNDLE_KEY_GROUP_BUY_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Inflating with a root attaches the layout to the base container and returns that
        // container, so the lookups below search it.
        View contentView = inflater.inflate(R.layout.fragment_checkout_success, containerView);

        statusText = ViewUtil.findViewById(contentView, R.id.tv_status);
        orderContainer = ViewUtil.findViewById(contentView, R.id.order_container);
        totalSumText = ViewUtil.findViewById(contentView, R.id.totalSum);
        dashLine = ViewUtil.findViewById(contentView, R.id.dash_line);

        // Forces software rendering for the dash line view only.
        ViewUtil.findViewById(contentView, R.id.dash_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        View btnPositive = ViewUtil.findViewById(contentView, R.id.btn_positive);
        View groupBuyLayout = ViewUtil.findViewById(contentView, R.id.layout_group_buy);
        // Without group-buy data only btn_positive is shown. With it, the group-buy block offers
        // the detail link, a second view-order button and a share invite.
        if (groupBuyMode == null) {
            btnPositive.setOnClickListener(this);
            btnPositive.setVisibility(View.VISIBLE);
            groupBuyLayout.setVisibility(View.GONE);
        } else {
            btnPositive.setVisibility(View.GONE);
            groupBuyLayout.setVisibility(View.VISIBLE);

            ViewUtil.findViewById(contentView, R.id.go_groupbuy_detail).setOnClickListener(this);
            ViewUtil.findViewById(contentView, R.id.btn_positive2).setOnClickListener(this);
            ViewUtil.findViewById(contentView, R.id.invite_friend_to_groupbuy).setOnClickListener(this);
        }

        // These calls run after the view lookups above because each one writes into those views.
        updateTitleAndStatus();
        renderOrderItems();
        updateTotalSum();

        getNavigationBar().hideBackView();
        // The right-hand action takes the place of the hidden back arrow and returns to the main
        // tab.
        getNavigationBar().addRightView(getString(R.string.pay_btn_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.launchFrom(getActivity(), MainActivity.TAB_INDEX_MAIN);
            }
        });

        return view;
    }

    /**
     * 处理事件点击
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_groupbuy_detail:
                // Opens the group buy using the first order's id. This case can only fire when
                // groupBuyMode was non-null at view creation.
                GroupBuyDetailActivity.launch(getActivity(), groupBuyMode.groupBuyCode, getGroupBuyOwnerId(), orderList.get(0).id);
                break;

            case R.id.invite_friend_to_groupbuy:
                showShareDialog();
                break;

            case R.id.btn_positive:
            case R.id.btn_positive2:
                scanOrder();
                break;

            default:
                break;
        }
    }

    /**
     * 获取团购团主ID
     */
    private String getGroupBuyOwnerId() {
        // Official group buys use owner id 0, and other kinds use the signed-in user's id. For
        // example, an Official kind yields the string "0".
        return String.valueOf(groupBuyMode.kindEnum == GroupbuyKindEnum.Official ? 0 : LifeApplication.getApplication().getUserInfo().id);
    }

    /**
     * Created on the first share and reused afterwards, so the dismiss listener is attached only
     * once.
     */
    private GuessShare shareDialog;

    /**
     * 显示分享弹窗
     */
    private void showShareDialog() {
        // Dims the page to 20% opacity, and the dismiss listener below sets it back to fully
        // opaque.
        containerView.setAlpha(0.2f);
        if (shareDialog == null) {
            shareDialog = new GuessShare(getActivity());
            shareDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    containerView.setAlpha(1f);
                }
            });
        }
        // Shown at the bottom of the window's decor view with no offset. The share link is built
        // from the group-buy code and the same owner id that the detail screen uses.
        shareDialog.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0,
                groupBuyMode.groupBuyName, groupBuyMode.productName,
                ApiClient.getGroupBuyShareUrl(groupBuyMode.groupBuyCode, getGroupBuyOwnerId()), groupBuyMode.productImg, null, true, LoginLibrary.getInstance().getMemberIdIfSignedIn());
    }

    private List<PayMode> orderList = new ArrayList<>();
    private TextView statusText;
    private LinearLayout orderContainer;
    private TextView totalSumText;
    private View dashLine;

    /**
     * 渲染待支付订单列表
     */
    private void renderOrderItems() {
        // Clearing old rows first keeps a repeated call from stacking duplicates.
        orderContainer.removeAllViews();
        for (PayMode order : orderList) {
            OrderItemView itemView = new OrderItemView(getActivity());
            itemView.setPayMode(order);
            orderContainer.addView(itemView);
        }

        // Removes the background from the last row's order_layout. With no orders, getChildAt(-1)
        // yields null, and the exception that follows is swallowed, leaving the container empty.
        try {
            View lastOrderLayout = orderContainer.getChildAt(orderContainer.getChildCount() - 1).findViewById(R.id.order_layout);
            lastOrderLayout.setBackgroundResource(0);
        }catch (Exception e){
        }
    }

    /**
     * 更新页面标题和状态信息
     */
    private void updateTitleAndStatus() {
        // Only the two success modes change the title and the status text. Any other mode keeps
        // what the layout and the base class set.
        switch (resultMode) {
            case PAY_RESULT_SUCCESS_MONEY:
                navigationBar.setTitleText(R.string.pay_success);
                statusText.setText(R.string.intro_status_pay_success);
                break;

            case PAY_RESULT_SUCCESS_UD:
                navigationBar.setTitleText(R.string.title_checkout_success);
                statusText.setText(R.string.intro_status_checkout_success);
                break;

            default:
                break;
        }
    }

    /**
     * 更新支付总额
     */
    private void updateTotalSum() {
        // Sums the payable amounts over all orders; for example, 12.50 and 0.00 give 12.50, which
        // is shown. A sum of zero or below hides both the total and its dash line.
        BigDecimal totalSum = BigDecimal.ZERO;
        for (PayMode order : orderList) {
            totalSum = totalSum.add(order.payableAmount);
        }

        if (totalSum.compareTo(BigDecimal.ZERO) == 1) {
            String sumString = NumbericUtil.showPrice(totalSum);
            String formatString = getResources().getString(R.string.format_total_sum, sumString);
            // Passes the text_red colour, the full formatted sentence and the amount prefixed with
            // "￥" to SpanUtil.
            totalSumText.setText(SpanUtil.getTextSpan(getResources().getColor(R.color.text_red), formatString, "￥" + sumString));
        } else {
            dashLine.setVisibility(View.GONE);
            totalSumText.setVisibility(View.GONE);
        }
    }

    /**
     * 结算成功页面订单子项
     */
    static class OrderItemView extends LinearLayout {

        private TextView orderNoText;
        private TextView goodsCountText;
        private TextView payableText;
        private ViewGroup orderLayout;

        private PayMode payMode;

        /**
         * Row view for one order. The constructor inflates item_order_success into the row itself,
         * and setPayMode then fills in the order number, product count and payable amount.
         */
        public OrderItemView(Context context) {
            super(context);
            initViews(context);
        }

        private void initViews(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.item_order_success, this, true);
            orderNoText = ViewUtil.findViewById(this, R.id.order_no);
            goodsCountText = ViewUtil.findViewById(this, R.id.goods_count);
            payableText = ViewUtil.findViewById(this, R.id.money_to_pay);
            orderLayout = ViewUtil.findViewById(this, R.id.order_layout);
        }

        private void bindOrder(PayMode order) {
            orderNoText.setText(getResources().getString(R.string.format_checkout_success_order_no, order.orderNo));
            goodsCountText.setText(getResources().getString(R.string.format_checkout_success_goods_count, order.productCount));
            payableText.setText(getResources().getString(R.string.format_checkout_success_money_to_pay, NumbericUtil.showPrice(order.payableAmount)));
            // Drops any click listener on the order layout.
            orderLayout.setOnClickListener(null);
        }

        public void setPayMode(PayMode payMode) {
            this.payMode = payMode;
            bindOrder(this.payMode);
        }
    }
}
