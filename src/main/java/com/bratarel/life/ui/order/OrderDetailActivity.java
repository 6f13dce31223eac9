/*
 * Shows one sale order, loaded by id from the server, and lets the user act on it. onCreate wraps
 * R.layout.order_detail in a RequestStatusLayout, finds the views, reads the order id from the
 * intent and calls refresh(). loadOrderDetail requests the detail, and on success bindOrderData
 * resets the views and fills every section: header, consignee, goods and money sub-fragments,
 * rebate line, invoice, buyer memo, status, capability-driven buttons and gifts. Order actions
 * (cancel, reject, confirm receipt, pay, exchange, view logistics) start from the navigation bar
 * or bottom buttons; the server-side ones go through an OK/cancel dialog to requestEdit or
 * requestCancel. On success those post OrderStateChangedEvent and reload with a loading dialog.
 * orderData holds the last bound response and is read by the click handlers, the request builders
 * and the ExchangeCountEvent handler.
 */
package com.bratarel.life.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.event.ExchangeCountEvent;
import com.bratarel.life.event.OrderStateChangedEvent;
import com.bratarel.life.model.PayMode;
import com.bratarel.life.model.request.PostOrderEdit;
import com.bratarel.life.model.request.SaleOrdersCancelSubmit;
import com.bratarel.life.model.response.GroupbuyKindEnum;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;
import com.bratarel.life.ui.checkout.BusinessProducer;
import com.bratarel.life.ui.groupbuy.GroupBuyDetailActivity;
import com.bratarel.life.ui.widget.MetroLineView;
import com.bratarel.life.ui.widget.OrderDetailBottomView;
import com.bratarel.life.ui.widget.gift.GiftViewBase;
import com.bratarel.life.ui.widget.gift.ParseGiftArray;
import com.bratarel.life.util.Helper;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.PayManage;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.dialog.DialogFragmentOkCancel;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseUiActivity implements View.OnClickListener {

    /**
     * Intent extra holding the order id as a long; read in onCreate and onNewIntent with a default
     * of 0.
     */
    public static final String INTENT_KEY_ORDER_ID = "ORDER_ID";

    // view
    private RequestStatusLayout statusLayout;
    /**
     * Hidden on every bind by resetViews and shown again only when capabilities.viewProgress is
     * true.
     */
    private MetroLineView metroLineView;

    private TextView numberText; // 订单编号
    private TextView numberDesText; // 下单时间
    private TextView stateText; // 订单当前状态
    private TextView stateNoteText; // 订单当前状态说明
    private ViewGroup expressLayout; // 快递物流的LinearLayout
    // 快递公司及运单号的容器
    private LinearLayout expressInfoLayout;
    // 快递公司
    private TextView expressCompanyText;
    // logistic number
    private TextView expressNoText;
    // 查看快递物流
    private TextView checkExpressText;

    //消费者信息
    private TextView nameText; // 收货人
    private TextView phoneText; // 收货人的手机号
    /**
     * Holds the name and phone texts; its orientation is chosen after each layout of nameText in
     * bindOrderData.
     */
    private LinearLayout namePhoneContainer;
    private TextView addressText; // 消费者收货地址

    //发票信息
    private ViewGroup invoiceLayout; // 发票布局容器
    private TextView invoiceTitleText; // 发票抬头
    private TextView invoiceAmountText; // 发票金额

    private TextView providerText; // 商家信息
    private TextView customerMessageText; // 买家留言
    private OrderGoodsListSubFragment goodsListFragment;
    private OrderMoneyInfoSubFragment moneyInfoFragment;

    private TextView returnLianbiText; // 返回联币
    private BusinessProducer businessProducer;
    private GiftViewBase giftView;
    private View giftLayout;

    /**
     * Its children are hidden on every bind and re-shown by showChildViews from the capabilities;
     * this activity is their click listener, see onClick.
     */
    private OrderDetailBottomView bottomView; // 底部按钮
    /**
     * view stub
     */
    private ViewStub messageStub;
    /**
     * dialog
     * */
    String dialogTitle = "";
    /**
     * Scratch text filled by showConfirmDialog before it builds the dialog; an action code outside
     * 1, 2 and 4 leaves the previous values in place.
     */
    String dialogCancelText = "";
    String dialogOkText = "";
    // data
    private long orderId;
    /**
     * Set by bindOrderData, including to null when the response has no data; read later by the
     * click handlers, onEvent, pay, requestEdit and requestCancel.
     */
    private SaleOrdersDetailResponse.Data orderData;

    /**
     * Same as the three-argument form with no extra intent flags.
     */
    public static void launchFrom(Context context, long orderId) {
        launchFrom(context, orderId, 0);
    }

    public static void launchFrom(Context context, long orderId, int flags) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(INTENT_KEY_ORDER_ID, orderId);
        // Flags are added to the new intent; when the flags or the launch mode reuse a running
        // instance, the new id arrives through onNewIntent instead of onCreate.
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status layout hosts R.layout.order_detail and swaps between loading, error and
        // normal states; back finishes the activity and the refresh button retries the load.
        statusLayout = new RequestStatusLayout(this.getContext());
        statusLayout.setNormalLayoutRes(R.layout.order_detail);
        statusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.this.finish();
            }
        });
        statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        // Added to the container before any findViewById below, so the lookups can find the views
        // of the order detail layout inside it.
        containerView.addView(statusLayout);

        // get intent data
        Intent intent = getIntent();
        // A missing extra gives 0, which is still sent as the order id.
        orderId = intent.getLongExtra(INTENT_KEY_ORDER_ID, 0);

        // find views
        metroLineView = (MetroLineView) findViewById(R.id.metro_line_view);

        returnLianbiText = (TextView) findViewById(R.id.tv_return_lianbi);
        numberText = (TextView) findViewById(R.id.number);
        numberDesText = (TextView) findViewById(R.id.number_des);
        stateText = (TextView) findViewById(R.id.state);
        stateNoteText = (TextView) findViewById(R.id.order_state_note);
        expressLayout = (ViewGroup) findViewById(R.id.order_express_layout);
        expressInfoLayout = (LinearLayout) findViewById(R.id.order_express_info_layout);
        expressCompanyText = (TextView) expressInfoLayout
                .findViewById(R.id.order_express_company);
        expressNoText = (TextView) expressInfoLayout
                .findViewById(R.id.order_express_no);
        checkExpressText = (TextView) findViewById(R.id.order_check_express);

        nameText = (TextView) findViewById(R.id.name);
        phoneText = (TextView) findViewById(R.id.phone);
        namePhoneContainer = (LinearLayout) findViewById(R.id.name_phone_container);
        addressText = (TextView) findViewById(R.id.address);
        // INVISIBLE rather than GONE hides the arrow of the address row while keeping its space in
        // the row.
        findViewById(R.id.address_layout).findViewById(R.id.right_arrow).setVisibility(View.INVISIBLE);

        invoiceTitleText = (TextView) findViewById(R.id.invoice_title);
        invoiceAmountText = (TextView) findViewById(R.id.invoice_amount);
        invoiceLayout = (ViewGroup) findViewById(R.id.include_invoice);

        // Both sub-fragments are declared in the layout, so they are fetched by id rather than
        // created here.
        goodsListFragment = (OrderGoodsListSubFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_goods_list);
        moneyInfoFragment = (OrderMoneyInfoSubFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_money_info);

        providerText = (TextView) findViewById(R.id.provider);

        findViewById(R.id.include_customer_service).setOnClickListener(this);
        bottomView = (OrderDetailBottomView) findViewById(R.id.order_detail_bottom_view);
        // Routes the bottom buttons to onClick, where they are told apart by view id and by tag.
        bottomView.setChildViewsClickListener(this);

        NavigationBarUtil.setTitleText(this, R.string.order_detail);
        checkExpressText.setOnClickListener(this);

        messageStub = (ViewStub) findViewById(R.id.view_stub_message);

        businessProducer = (BusinessProducer) findViewById(R.id.bp);
        // First load uses state 2, i.e. the status layout's loading state without the modal
        // loading dialog.
        refresh();
        businessProducer.setLineBootom();

        giftView = (GiftViewBase) findViewById(R.id.order_gift_view);
        giftLayout = findViewById(R.id.order_layout_gift);

        // Registers this instance for onEvent(ExchangeCountEvent); the matching unregister is in
        // onDestroy.
        SDKEventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Releases what PayManage holds, which pay() uses through PayManage.doPay.
        PayManage.clean();
        SDKEventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the id and reloads; the new intent is not stored with setIntent, so getIntent
        // still returns the first one.
        orderId = intent.getLongExtra(INTENT_KEY_ORDER_ID, 0);
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Subtracts count from exchangeableQuantity of the first product whose productId matches, e.g.
     * 3 exchangeable and an event count of 2 leaves 1. It is ignored before any order is bound, or
     * when productId or count is not positive. Only the in-memory data changes; no view is
     * rebound.
     */
    public void onEvent(ExchangeCountEvent e) {
        long productId = e.productId;
        int count = e.count;
        List<SaleOrdersDetailResponse.Data.Products> products = orderData != null ? orderData.products : null;
        if (products != null && productId > 0 && count > 0) {
            for (int i = 0; i < products.size(); i++) {
                SaleOrdersDetailResponse.Data.Products itemProduct = products.get(i);
                if (itemProduct.productId == productId) {
                    itemProduct.exchangeableQuantity -= count;
                    break;
                }
            }
        }
    }

    /**
     * State 2 has bit 0 clear, so no loading dialog is shown.
     */
    private void refresh() {
        loadOrderDetail(2);
    }

    // 需要等待dialog
    private void reloadWithDialog() {
        // State 1 has bit 0 set, so a modal loading dialog covers the reload after an order
        // action.
        loadOrderDetail(1);
    }

    // 加载订单详情
    private void loadOrderDetail(final int currentState) {
        // 显示等待窗口
        statusLayout.setStateLoading(currentState);
        // Bit 0 of the state picks the dialog: 1 and 3 show it, 2 does not. The full value also
        // goes to the status layout and the error handlers.
        boolean showLoadingDialog = (currentState & 1) == 1;
        if (showLoadingDialog) {
            DialogUtil.showLoadingDialog(getContext());
        }
        // Final copy for the callbacks, so each callback dismisses the dialog only when this call
        // showed it.
        final boolean loadingShown = showLoadingDialog;
        // The first argument is this instance's toString(), which differs between instances.
        ApiClient.requestGetSaleOrdersDetail(
                OrderDetailActivity.this.toString(),
                orderId,
                new ApiCallback<SaleOrdersDetailResponse>() {
                    @Override
                    public void onSuccess(Map<String, String> headers, SaleOrdersDetailResponse response) {
                        // bind data to ui
                        bindOrderData(response.data);
                        // 隐藏等待窗口
                        if (loadingShown) {
                            DialogUtil.dismisLoading();
                        }
                        // Status layout returns to the normal layout only after all sections have
                        // been bound.
                        statusLayout.setStateNormal();
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Map<String, String> headers, Throwable throwable,
                                          String responseString) {
                        // 等待窗口亦应该消失
                        if (loadingShown) {
                            DialogUtil.dismisLoading();
                        }
                        // 公共处理网络失败
                        ResponseErrorHandler.handleNetworkFailureError(
                                statusCode, throwable, currentState, statusLayout);
                    }

                    @Override
                    public void onApiStatusCode(int statusCode,
                                                Map<String, String> headers, String apiStatusMsg) {
                        // 等待窗口亦应该消失
                        if (loadingShown) {
                            DialogUtil.dismisLoading();
                        }
                        // 公共处理状态码错误
                        ResponseErrorHandler.handleApiStatusError(statusCode,
                                apiStatusMsg, currentState, statusLayout);
                    }
                });
    }

    // 绑定订单数据(对后台返回的数据进行处理)
    private void bindOrderData(SaleOrdersDetailResponse.Data x) {
        // 重置view的显示为默认状态
        resetViews();
        // resetViews runs first so sections shown for the previous response (progress, express,
        // state note, bottom buttons, nav bar button) do not linger; orderData is then replaced
        // even by null.
        orderData = x;
        if (orderData != null) {
            // Promotions of the order go to the BusinessProducer view.
            businessProducer.addActivity(orderData.promotions);
            // 订单编号
            numberText.setText(numberText.getResources().getString(R.string.format_order_no, orderData.orderNo));
            // 下单时间
            numberDesText.setText(Helper.formatDate(Helper.convertStringToDate(orderData.submitAt), "yyyy-MM-dd HH:mm"));
            // 公司名字
            providerText.setText(getString(R.string.order_detail_seller_format, orderData.productCount, orderData.supplierName));
            // 收货人
            nameText.setText(orderData.consigneeName);
            // 手机号
            phoneText.setText(orderData.consigneeMobile);
            // Runs once after the next layout of nameText, then removes itself; post defers the
            // check until the layout pass is done. If the name's right edge plus the reserved
            // phone width is wider than the container, name and phone are stacked vertically.
            // Example: right 500 px, phone width 300 px, container 720 px gives 800 > 720, so
            // vertical. Each bind adds a fresh listener.
            nameText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            if ((right + getResources().getDimensionPixelSize(R.dimen.single_shipping_address_default_phone_width)) > namePhoneContainer.getWidth()) {
                                namePhoneContainer.setOrientation(LinearLayout.VERTICAL);
                                namePhoneContainer.setGravity(Gravity.NO_GRAVITY);
                            } else {
                                namePhoneContainer.setOrientation(LinearLayout.HORIZONTAL);
                                namePhoneContainer.setGravity(Gravity.CENTER_VERTICAL);
                            }
                        }
                    });
                }
            });

            // 地址
            addressText.setText(orderData.consigneeFullAddress);

            // One parse of the gift array is shared by the goods list (per-product gifts) and
            // bindGifts (order-level gifts).
            ParseGiftArray parseGiftArray = new ParseGiftArray(x.gifts);

            goodsListFragment.updateData(x, parseGiftArray);
            moneyInfoFragment.updateData(x);
            // 底部联豆设置  我们可以看到联币是在subFragment中初始化的 所以我们就需要通过Fragment对象去获取
            BigDecimal totalLianCoin = goodsListFragment.getTotalLianCoin();
            // The rebate row is shown only for a positive total; the parent view of the text is
            // what gets toggled.
            if (totalLianCoin.compareTo(BigDecimal.ZERO) > 0) {
                // Builds the fixed prefix, then the amount coloured with btn_main_normal, then the
                // fixed suffix.
                SpannableStringBuilder builder = new SpannableStringBuilder("订单完成后返联豆");
                SpannableString value = new SpannableString(NumbericUtil.showPrice(totalLianCoin));
                value.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_main_normal)), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(value).append("个");
                returnLianbiText.setText(builder);
                ((View) returnLianbiText.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View) returnLianbiText.getParent()).setVisibility(View.GONE);
            }
            bindInvoice(orderData);

            if (!StringUtil.isEmpty(orderData.buyerMemo)) {
                // The null check on customerMessageText stops a second inflate; ViewStub removes
                // itself from its parent on inflate, and inflating it again throws.
                if (messageStub != null && customerMessageText == null) {
                    customerMessageText = (TextView) messageStub.inflate().findViewById(R.id.customer_message);
                }
                // 须先确定customerMessageText不为空
                if (customerMessageText != null) {
                    customerMessageText.setText(orderData.buyerMemo);
                    // After inflation ViewStub.setVisibility is forwarded to the inflated view, so
                    // this shows the message block.
                    messageStub.setVisibility(View.VISIBLE);
                }
            } else if (messageStub != null) {
                // With an empty memo the stub or its inflated view is hidden; setting GONE does
                // not inflate the stub.
                messageStub.setVisibility(View.GONE);
            }
            // 绑定订单状态
            bindStatus(x);
            // Gifts are bound last, after the goods list has used the same parsed gift array.
            bindGifts(parseGiftArray);
        }
    }

    private void bindGifts(ParseGiftArray parseGiftArray) {
        // Rebuilds the order-level gift views; the surrounding layout is hidden when no gift view
        // was added.
        giftView.resetGiftView(parseGiftArray.getOrderGift(),true);
        giftLayout.setVisibility(giftView.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    private void bindStatus(SaleOrdersDetailResponse.Data data) {
        // The state note is shown only when the description is non-empty; otherwise it stays
        // hidden from resetViews.
        stateText.setText(orderData.combinedSaleOrderStatusName);
        if (!TextUtils.isEmpty(orderData.combinedSaleOrderStatusDesc)) {
            stateNoteText.setText(orderData.combinedSaleOrderStatusDesc);
            stateNoteText.setVisibility(View.VISIBLE);
        }
        // 设置是否显示 进度条以及拒绝签收 确认签收  取消订单 去付款按钮
        bindCapabilities(data);
    }

    // 重置view的显示状态
    private void resetViews() {
        metroLineView.setVisibility(View.GONE);
        expressLayout.setVisibility(View.GONE);
        stateNoteText.setVisibility(View.GONE);
        bottomView.setChildViewsGone();
        // Removing the right nav bar view here keeps repeated binds from stacking buttons, since
        // bindCapabilities adds one each time.
        getNavigationBar().removeRightView();
    }

    /**
     * bind view with capabilities, example, 'cancel order button' is
     * visible and can click after {data.capabilities.cancel} is
     * {true}
     *
     * @param data response data
     * @see com.bratarel.life.model.response.SaleOrdersDetailResponse.Data.Capabilities
     */
    private void bindCapabilities(SaleOrdersDetailResponse.Data data) {
        // Every section below is driven by these server-side flags.
        SaleOrdersDetailResponse.Data.Capabilities capabilities = data.capabilities;
        // 进度条
        if (capabilities.viewProgress) {  //显示进度条
            metroLineView.setVisibility(View.VISIBLE);
            // progressIndex is narrowed to int to mark the current station.
            metroLineView.setStations(data.progresses,(int)data.progressIndex);
        }
        // bottom buttons
        bottomView.showChildViews(data.isGroupbuy, capabilities);
        // At most one nav bar action is added: reject wins over exchange/refund, and
        // exchange/refund wins over cancel.
        if (capabilities.reject) {
            getNavigationBar().addRightView("我已拒收商品", this::onRejectClick);
        } else if (capabilities.isReturn) {
            getNavigationBar().addRightView(getString(R.string.apply_for_changing_or_refunding), this::onExchangeClick);
        } else if (capabilities.cancel) {
           getNavigationBar().addRightView("取消订单", this::onCancelClick);
        }
        // 物流信息
        if (capabilities.viewLogistics) {
            // Logistics need at least one ship entry; only the first is displayed, and an empty
            // list only logs a warning.
            if (ListUtil.isEmpty(orderData.ships)) {
                DebugLog.w("viewLogistics is true, but no ships data.");
            } else {
                expressLayout.setVisibility(View.VISIBLE);
                SaleOrdersDetailResponse.Data.Ships ships = orderData.ships.get(0);
                // The company name fills the first slot of the format and the second is empty,
                // leaving only the format's separator after the name.
                expressCompanyText.setText(getString(R.string.format_A_colon_B,ships.logisticsCompanyName,""));
                expressNoText.setText(orderData.ships.get(0).waybillNo);
                // Once after the next layout of the company text, the waybill line is checked: if
                // its first line is ellipsized, company and number are stacked vertically,
                // otherwise they sit side by side.
                expressCompanyText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        v.removeOnLayoutChangeListener(this);
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                if (expressNoText.getLayout().getEllipsisCount(0) > 0) {
                                    expressInfoLayout.setOrientation(LinearLayout.VERTICAL);
                                } else {
                                    expressInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
                                }
                            }
                        });
                    }
                });
            }
        } else if (capabilities.viewCountdown) {

        }
    }

    /**
     * click handler of the navigation bar's reject button
     */
    public void onRejectClick(View v) {
        showRejectGoodsDialog();
    }

    /**
     * click handler of the navigation bar's exchange / refund button
     */
    public void onExchangeClick(View v) {
        // The whole bound order is handed to the exchange screen.
        ExchangeGoodsActivity.launchFrom(this, orderData);
    }

    /**
     * click handler of the navigation bar's cancel order button
     */
    public void onCancelClick(View v) {
        showCancelOrderDialog();
    }


    private void bindInvoice(SaleOrdersDetailResponse.Data data) {
        // Title and amount are set even when the invoice block is hidden.
        invoiceLayout.setVisibility(data.isPrintInvoice ? View.VISIBLE : View.GONE);
        invoiceTitleText.setText(data.invoiceTitle);
        invoiceAmountText.setText(getString(R.string.format_rmb, NumbericUtil.showPrice(data.invoiceAmount)));
    }


    // 点击事件处理
    @Override
    public void onClick(View v) {
        // Dispatches on view id for the check-express text, the bottom buttons and the
        // customer-service row registered in onCreate.
        switch (v.getId()) {
            case R.id.order_check_express: { // 查看物流
                // Opens logistics for the first ship's waybill, the same one shown in the express
                // section.
                LogisticsListActivity.launchFrom(this, orderData.ships.get(0).waybillNo, false);
                break;
            }
            case R.id.btn_confirm_received: { // 确认收货或去付款
                // The button's tag holds a string resource id: btn_confirm_received opens the
                // receipt dialog (action 2) and go_pay starts payment; any other tag does nothing.
                int tag = (Integer) v.getTag(); // 按钮上的文字.R.string.btn_confirm_received 或者 R.string.go_pay
                switch (tag) {
                    case R.string.btn_confirm_received:
                        showConfirmDialog(2);
                        break;
                    case R.string.go_pay:
                        pay();
                        break;
                }
                break;
            }
            case R.id.go_groupbuy_detail: { // 跳转到团购商品详情页
                // check groupbuy type
                long userId = orderData.groupbuy.groupbuyKindCode == GroupbuyKindEnum.Official ? 0 : LifeApplication.getApplication().getUserInfo().id;
                GroupBuyDetailActivity.launch(this, orderData.groupbuy.groupbuyCode, String.valueOf(userId), orderData.id);
                break;
            }
            case R.id.include_customer_service: {
                DialogUtil.showCustomerServiceDialog(this);
                break;
            }
        }
    }

    private void pay() {
        // Payment details are built from the bound order.
        PayManage.doPay(this, new PayMode(orderData));
    }

    /**
     * 取消订单对话框
     */
    private void showCancelOrderDialog(){
        // Arguments are the title, cancel text and OK text; only OK runs requestCancel.
        DialogUtil.showDialogFragmentOkCancel(
                getSupportFragmentManager(),
                getString(R.string.dialog_cancel_order_title),
                getString(R.string.dialog_cancel_order_cancel),
                getString(R.string.dialog_cancel_order_ok),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        requestCancel();
                    }
                }
        );
    }

    /**
     * 拒绝签收对话框
     */
    private void showRejectGoodsDialog(){
        DialogUtil.showDialogFragmentOkCancel(
                getSupportFragmentManager(),
                getString(R.string.dialog_reject_goods_title),
                getString(R.string.dialog_reject_goods_cancel),
                getString(R.string.dialog_reject_goods_ok),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // OK sends an edit of kind Reject.
                        requestEdit(PostOrderEdit.EditKind.Reject);
                    }
                }
        );
    }

    /*
  动作成功发送订单状态改变事件, 通知相关页面更新
   */
    private void postOrderStateChanged() {
        // The event carries orderId from the intent rather than orderData.id.
        SDKEventBus.getDefault().post(new OrderStateChangedEvent(orderId));
    }

    /*
        请求编辑订单
        @param kind 分两种情况(拒绝签收,确认签收)
     */
    private void requestEdit(final PostOrderEdit.EditKind kind) {

        // The edit body carries the order id, the action kind and the order's payment terms.
        PostOrderEdit body = new PostOrderEdit(orderData.id, kind, orderData.paymentTerms);
        ApiClient.requestPostSaleOrdersEdit2(
                OrderDetailActivity.this.toString(),
                new ApiCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(final Map<String, String> headers, final ResponseModel responseData) {
                        // Reject gets the refusal message; every other kind gets the generic
                        // confirm message.
                        Helper.showToast(OrderDetailActivity.this, kind == PostOrderEdit.EditKind.Reject ? getString(R.string.refuse_to_accept_the_success) : getString(R.string.confirm_success));
                        // Other screens are notified first, then this screen reloads behind a
                        // loading dialog.
                        postOrderStateChanged();
                        reloadWithDialog();
                    }

                    @Override
                    public void onFailure(final int resultCode, final Map<String, String> headers,
                                          final Throwable httpErrorThrowable, final String errorMessage) {
                        // Failures only show a toast; nothing is reloaded and orderData keeps the
                        // old state.
                        ResponseErrorHandler.showNetworkFailureToast(resultCode,
                                httpErrorThrowable);
                    }

                    @Override
                    public void onApiStatusCode(
                            final int resultCode,
                            final Map<String, String> headers,
                            final String errorMessage) {
                        ResponseErrorHandler.showApiStatusToast(resultCode,
                                errorMessage);
                    }
                },
                body);
    }

    //取消订单
    private void requestCancel() {

        // Only the id is set on the cancel body.
        SaleOrdersCancelSubmit body = new SaleOrdersCancelSubmit();
        body.id = orderData.id;
        ApiClient.requestPostSaleOrdersCancel(
                OrderDetailActivity.this.toString(),
                new ApiCallback<ResponseModel>() {
                    @Override
                    public void onSuccess(final Map<String, String> headers, final ResponseModel responseData) {
                        Helper.showToast(OrderDetailActivity.this, getString(R.string.cancel_success));
                        postOrderStateChanged();
                        reloadWithDialog();
                    }

                    @Override
                    public void onFailure(final int resultCode, final Map<String, String> headers,
                                          final Throwable httpErrorThrowable, final String errorMessage) {
                        ResponseErrorHandler.showNetworkFailureToast(resultCode,
                                httpErrorThrowable);
                    }

                    @Override
                    public void onApiStatusCode(
                            final int resultCode,
                            final Map<String, String> headers,
                            final String errorMessage) {
                        ResponseErrorHandler.showApiStatusToast(resultCode,
                                errorMessage);
                    }
                },
                body);
    }

    // 显示对话框 (1=拒绝收货, 2=确认收货, 4=取消订单)
    private void showConfirmDialog(final int action) {
        // Action codes are 1 = reject, 2 = confirm receipt, 4 = cancel; within this class only
        // onClick calls it, always with 2.
        switch (action) {
            case 1://拒绝收货
                dialogTitle = getResources().getString(R.string.dialog_reject_goods_title);
                dialogCancelText = getResources().getString(R.string.dialog_reject_goods_cancel);
                dialogOkText = getResources().getString(R.string.dialog_reject_goods_ok);
                break;
            case 2:  // 确认收货
                dialogTitle = getResources().getString(R.string.dialog_get_goods_title);
                dialogCancelText = getResources().getString(R.string.dialog_get_goods_cancel);
                dialogOkText = getResources().getString(R.string.dialog_get_goods_ok);
                break;

            case 4://取消订单
                dialogTitle = getResources().getString(R.string.dialog_cancel_order_title);
                dialogCancelText = getResources().getString(R.string.dialog_cancel_order_cancel);
                dialogOkText = getResources().getString(R.string.dialog_cancel_order_ok);
                break;
        }
        // 显示对话框----确认  取消
        DialogFragmentOkCancel fragment = DialogFragmentOkCancel.newInstance(dialogTitle,dialogCancelText,dialogOkText);
        fragment.setOnClickListenerOk(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK maps the same action codes to the request: 1 and 2 become edit kinds, 4 a
                // cancel.
                if (action == 1) {
                    requestEdit(PostOrderEdit.EditKind.Reject);
                } else if (action == 2) {
                    requestEdit(PostOrderEdit.EditKind.SignIn);
                } else if (action == 4) {
                    requestCancel();
                }
            }
        });
        // Shown through a new fragment transaction with no tag.
        fragment.show(getSupportFragmentManager().beginTransaction(), null);
    }
}
