/*
 * Shows one return or exchange record: the product, the progress stations, the status, and
 * whichever sections the status and the server's capability flags allow. The record id and apply
 * type come from the launch intent. onCreate puts a pull-to-refresh scroll view inside a
 * RequestStatusLayout, binds the views, then loads the detail. Every load goes through loadDetail:
 * the first one, a retry, a pull-down, or a return from AddLogisticsInfoActivity after a
 * successful submit. loadDetail hides all optional sections before showing the ones the new data
 * calls for. The latest response is kept in detail, and the click handlers read it when tapped.
 */
package com.bratarel.life.ui.retreatexchange;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ExchangesGetDetailResponse;
import com.bratarel.life.ui.order.LogisticsListActivity;
import com.bratarel.life.ui.widget.GroupBuyImageView;
import com.bratarel.life.ui.widget.MetroLineView;
import com.bratarel.life.util.Helper;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.NumbericUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.ViewUtil;

import java.util.Map;

public class RetreatExchangeGoodsDetailActivity extends BaseUiActivity {

    public static final String INTENT_KEY_RETURN_ORDER_ID = "ReturnOrder"; // @formatter:off

    public static final String INTENT_KEY_APPLYTYPE = "applytype";

    private long returnOrderId;

    /**
     * May be null when the launcher passes none. In that case the title stays unset until a
     * response supplies its own applyType.
     */
    private String applyType;

    private RequestStatusLayout statusLayout;

    private PullToRefreshScrollView scrollView;

    private MetroLineView progressView;

    private GroupBuyImageView productImage;

    private TextView exchangeNoText;

    private TextView applyDateText;

    private TextView statusText;

    private TextView productNameText;

    private TextView specificationText;

    private TextView priceText;

    private TextView amountText;

    private TextView auditMemoText;

    private TextView addressText;

    private TextView contactText;

    private TextView logisticsDesText;

    private TextView logisticsCompanyText;

    private TextView logisticsNoText;

    private TextView fillLogisticsDesText;

    private ViewGroup auditFailLayout;

    private ViewGroup addressLayout;

    private ViewGroup viewLogisticsLayout;

    private ViewGroup fillLogisticsLayout;

    /**
     * Replaced on each successful load. The listeners set in showCapabilities read this field when
     * clicked, so they always use the latest record.
     */
    private ExchangesGetDetailResponse.Data detail;

    /**
     * Uses startActivity rather than startActivityForResult, so the caller gets no result back
     * from this screen.
     */
    public static void launchActivity(long returnOrderId, String type, Context context) {

        Intent starter = new Intent(context, RetreatExchangeGoodsDetailActivity.class);
        starter.putExtra(INTENT_KEY_RETURN_ORDER_ID, returnOrderId);
        starter.putExtra(INTENT_KEY_APPLYTYPE, type);

        context.startActivity(starter);

    }// @formatter:on


    @Override
    protected
    void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The status layout becomes the content view and holds the pull-to-refresh layout. It has
        // to be set before initViews, which looks up its views through the activity's content
        // view.
        statusLayout = new RequestStatusLayout(getContext());
        statusLayout.setNormalLayoutRes(R.layout.pull_to_refresh_layout);
        statusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry and the first load pass state 2, while a pull-down passes 1. The value
                // goes to setStateLoading and to both error handlers.
                loadDetail(2);
            }
        });
        setContentView(statusLayout);

        initViews();

        loadDetail(2);
    }


    private void initViews() {
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(
                    final PullToRefreshBase<ScrollView> pullToRefreshBase) {
                reload();
            }
        });

        // The detail layout is inflated into the inner ScrollView, so every later findViewById
        // finds its views there.
        bindViews(scrollView.getRefreshableView());
    }


    private void bindViews(ScrollView scrollView) {

        //Inflate target layout into scroll view
        View.inflate(getContext(), R.layout.ret_exc_detail, scrollView);

        // Defaults to 0 when the extra is absent. The value goes straight into the request
        // parameters.
        returnOrderId = getIntent().getLongExtra(INTENT_KEY_RETURN_ORDER_ID, 0);

        applyType = getIntent().getStringExtra(INTENT_KEY_APPLYTYPE);

        productImage = (GroupBuyImageView) findViewById(R.id.group_buy_img_view);
        productNameText = (TextView) findViewById(R.id.text_top);
        specificationText = (TextView) findViewById(R.id.text_bottom);

        priceText = (TextView) findViewById(R.id.text_price);
        priceText.setTextColor(getResources().getColor(R.color.common_main_color));
        amountText = (TextView) findViewById(R.id.text_amount);
        // The ud_deduction_textview view is always hidden on this screen.
        findViewById(R.id.ud_deduction_textview).setVisibility(View.GONE);

        progressView = (MetroLineView) findViewById(R.id.metro_line_view);

        exchangeNoText = (TextView) findViewById(R.id.number);
        applyDateText = (TextView) findViewById(R.id.number_des);
        statusText = (TextView) findViewById(R.id.state);

        auditFailLayout = (ViewGroup) findViewById(R.id.audit_fail_reason_layout);
        ((TextView) auditFailLayout.findViewById(R.id.extra_info_des)).setText(R.string.closed_reason);
        auditMemoText = (TextView) auditFailLayout.findViewById(R.id.extra_info_text);

        addressLayout = (ViewGroup) findViewById(R.id.after_sale_address_layout);
        addressText = (TextView) addressLayout.findViewById(R.id.address);
        contactText = (TextView) addressLayout.findViewById(R.id.name_tel);

        viewLogisticsLayout = (ViewGroup) findViewById(R.id.view_logistics_layout);
        logisticsDesText = (TextView) viewLogisticsLayout.findViewById(R.id.logistics_des);
        logisticsCompanyText = (TextView) viewLogisticsLayout.findViewById(R.id.logistics_company);
        logisticsNoText = (TextView) viewLogisticsLayout.findViewById(R.id.logistics_no);

        fillLogisticsLayout = (ViewGroup) findViewById(R.id.fill_in_logistics_container);
        fillLogisticsDesText= (TextView) fillLogisticsLayout.findViewById(R.id.fill_in_logistics_des);
        // The tips container is searched on its own for the same reason: its extra_info_des and
        // extra_info_text ids repeat those of the close-reason section.
        ViewGroup fillLogisticsTipsLayout = (ViewGroup) fillLogisticsLayout.findViewById(R.id.fill_in_logistics_tips_layout);
        ((TextView) fillLogisticsTipsLayout.findViewById(R.id.extra_info_des)).setText(R.string.xl_tips);
        ((TextView) fillLogisticsTipsLayout.findViewById(R.id.extra_info_text)).setText(R.string.after_sale_send_hint);

        applyTitle(applyType);
    }


    /**
     * A null or empty type leaves the current title unchanged. "Exchange" picks the exchange title
     * and any other value picks the return title. Called once with the intent value and again with
     * each response's value.
     */
    private void applyTitle(String applyType) {
        if (!StringUtil.isEmpty(applyType)) {
            NavigationBarUtil.setTitleText(this, "Exchange".equals(applyType) ? R.string.title_exchange_goods_detail :
                    R.string.title_retreat_goods_detail);
        }
    }


    private void reload() {
        loadDetail(1);
    }
    /**
     * state is shown while loading and passed to the error handlers. A successful load always
     * switches the layout to its normal state.
     */
    private void loadDetail(final int state) {

        statusLayout.setStateLoading(state);

        ApiClient.requestGetExchangesDetail(toString(), new ApiCallback() {

            @Override
            public void onSuccess(final Map headers, final ResponseModel model) {

                handleDetail(headers, (ExchangesGetDetailResponse) model);
            }

            void handleDetail(final Map<String, String> headers,
                              final ExchangesGetDetailResponse response) {
                // Ends any pull-down animation before the views are updated. stopRefreshing does
                // nothing if the scroll view is null.
                stopRefreshing();
                statusLayout.setStateNormal();

                detail = response.data;

                applyTitle(detail.applyType);

                // progressIndex marks the current station among progresses.
                progressView.setStations(detail.progresses, detail.progressIndex);
                // The prefix depends on the response's applyType: "Exchange" takes the
                // exchange-code label, and any other value takes the return-code label. The record
                // number follows the prefix.
                exchangeNoText.setText(new StringBuilder()
                        .append("Exchange".equals(detail.applyType) ? getString(R.string.exchange_order_code) : getString(R.string.return_order_code)).append(response.data.exchangeNo).toString());
                // The applyAt string is parsed into a date and shown to the minute, as yyyy-MM-dd
                // HH:mm.
                applyDateText.setText(Helper.formatDate(
                        Helper.convertStringToDate(detail.applyAt),
                        "yyyy-MM-dd HH:mm"));
                statusText.setText(detail.statusName);

                contactText.setText(detail.contactName + "        " + detail.mobile);
                addressText.setText(detail.address);

                ImageLoader.displayImage(productImage.getSimpleDraweeView(), detail.productThumbnailUrl);
                productImage.setGroupBuyTagViewVisible(response.data.isGroupbuy);
                productNameText.setText(detail.productName);
                specificationText.setText(detail.specification);
                // The text from NumbericUtil.showPrice is placed into the price_hold format
                // string.
                priceText.setText(getString(R.string.price_hold, NumbericUtil.showPrice(detail.productPrice)));
                amountText.setText("X" + detail.productQuantity);

                // All optional sections are hidden first, so nothing from an earlier load stays on
                // screen when the status or capabilities change.
                hideOptionalSections();
                // The status picks the base section. Closed shows the close reason from auditMemo.
                // Audited, NeedSign, NeedDelivery and NeedRefund show the return address.
                // NeedAudit, Refunded, Deliveried and any unknown status add nothing here.
                if ("NeedAudit".equals(detail.status)) {

                } else if ("Closed".equals(detail.status)) {
                    auditFailLayout.setVisibility(View.VISIBLE);
                    auditMemoText.setText(detail.auditMemo);
                } else if ("Audited".equals(detail.status)) {
                    ViewUtil.setVisibility(View.VISIBLE,addressLayout);
                } else if ("NeedSign".equals(detail.status)) {
                    ViewUtil.setVisibility(View.VISIBLE,addressLayout);
                } else if ("NeedDelivery".equals(detail.status)) {
                    ViewUtil.setVisibility(View.VISIBLE,addressLayout);
                } else if ("NeedRefund".equals(detail.status)) {
                    ViewUtil.setVisibility(View.VISIBLE,addressLayout);
                } else if ("Refunded".equals(detail.status)) {

                } else if ("Deliveried".equals(detail.status)) {

                }

                // The capability flags are applied after the status sections and add logistics
                // sections on top of them.
                showCapabilities();
            }

            @Override
            public void onFailure(final int statusCode, final Map headers,
                                  final Throwable throwable, final String rawJsonData) {

                // On failure the views and detail from the previous load are left in place. state
                // and the status layout are passed to the handler.
                stopRefreshing();

                ResponseErrorHandler.handleNetworkFailureError(statusCode, throwable, state, statusLayout);
            }

            @Override
            public void onApiStatusCode(int apiStatusCode, Map headers, String message) {
                stopRefreshing();

                ResponseErrorHandler.handleApiStatusError(apiStatusCode, message, state, statusLayout);
            }
        }, buildRequestParams());
    }

    private void hideOptionalSections() {
        ViewUtil.setVisibility(View.GONE, auditFailLayout, addressLayout, viewLogisticsLayout, fillLogisticsLayout);
        // The listeners are removed as well. showCapabilities sets them again only when the
        // matching flag is true.
        viewLogisticsLayout.setOnClickListener(null);
        fillLogisticsDesText.setOnClickListener(null);
    }

    private void showCapabilities() {
        // postLogistics shows the fill-in section. Tapping its description opens
        // AddLogisticsInfoActivity for a result with detail.id, and after a successful submit
        // onActivityResult here reloads the detail.
        if (detail.capabilities.postLogistics) {
            // logisticsDesText sits inside viewLogisticsLayout, so it appears only when a view
            // flag below also makes that layout visible.
            ViewUtil.setVisibility(View.VISIBLE, logisticsDesText,fillLogisticsLayout);

            fillLogisticsDesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddLogisticsInfoActivity.startActivityForResult((Activity) getContext(), detail.id);
                }
            });
        }

        // The incoming and outgoing flags share one section. If both are true, the outgoing name,
        // number and listener are set second and replace the incoming ones. LogisticsListActivity
        // receives true for incoming and false for outgoing.
        if (detail.capabilities.viewIncomeLogistics) {
            ViewUtil.setVisibility(View.VISIBLE, viewLogisticsLayout);

            logisticsCompanyText.setText(detail.logicName);
            logisticsNoText.setText(detail.logicNo);

            viewLogisticsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogisticsListActivity.launchFrom(getContext(), detail.logicNo, true);
                }
            });
        }

        if (detail.capabilities.viewOutgoLogistics) {
            ViewUtil.setVisibility(View.VISIBLE, viewLogisticsLayout);

            logisticsCompanyText.setText(detail.deliveryLogicName);
            logisticsNoText.setText(detail.deliveryLogicNo);

            viewLogisticsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogisticsListActivity.launchFrom(getContext(), detail.deliveryLogicNo, false);
                }
            });
        }
    }

    private void stopRefreshing() {
        if (scrollView != null) {
            scrollView.onRefreshComplete();
        }
    }


    /**
     * A query string holding only the record id; for example, id 42 gives "id=42".
     */
    private String buildRequestParams() {
        return "id=" + returnOrderId;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 2009: the request code from
        // AddLogisticsInfoActivity.startActivityForResult and the result code it sets on success.
        // The reload then calls loadDetail with state 1, the same as a pull-down.
        if (resultCode == AddLogisticsInfoActivity.ACTIVITY_RESULT_TAG && requestCode == AddLogisticsInfoActivity.ACTIVITY_RESULT_TAG) {
            reload();
        }
    }
}
