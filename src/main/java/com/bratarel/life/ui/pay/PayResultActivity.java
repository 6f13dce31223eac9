/*
 * Shows the outcome of a payment. launchFrom starts the activity with the orders and a payment
 * return code. onCreate maps that code either straight to the failure screen or to a request for
 * the first order's detail, and the detail's combined status then decides between the success and
 * failure fragments. The orderDetail field set by the response handler is read again when the
 * success fragment is built. The fragment tag set there is the one onBackPressed looks up to send
 * the user to the main tab.
 */
package com.bratarel.life.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.LifeBaseActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.PayMode;
import com.bratarel.life.model.enums.OrderEnums;
import com.bratarel.life.model.response.GroupBuyShareMode;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

/**
 * 支付结果页面
 */
public class PayResultActivity extends LifeBaseActivity {

    /**
     * 启动页面
     */
    public static void launchFrom(int code, ArrayList<PayMode> payModes) {
        // Uses the application context, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity to
        // work from outside an activity.
        Context context = LifeApplication.getApplication().getApplicationContext();

        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putParcelableArrayListExtra("PayResultParams", payModes);
        intent.putExtra("errorCode", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private ArrayList<PayMode> payModes;
    private SaleOrdersDetailResponse.Data orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_result);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing code defaults to -3, which handleErrorCode treats as a failure.
            int errorCode = intent.getIntExtra("errorCode", -3);
            payModes = intent.getParcelableArrayListExtra("PayResultParams");
            handleErrorCode(errorCode);
        } else {
            showResultFragment(CheckoutBaseFragment.SuccessMode.PAY_RESULT_FAILED);
        }
    }

    /**
     * 返回按键处理
     */
    @Override
    public void onBackPressed() {
        // Finds the success fragment by the simple class name used as its tag in
        // showResultFragment. The failure screen keeps the normal back behaviour.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CheckoutFragmentSuccess.class.getSimpleName());
        if (fragment != null) {
            MainActivity.launchFrom(this, MainActivity.TAB_INDEX_MAIN);
        } else {
            super.onBackPressed();
        }
    }

    // 根据支付返回码决定查询订单详情或直接显示失败
    private void handleErrorCode(int errorCode) {
        // Five codes lead to checking the order on the server. The listed failure codes and every
        // unlisted code show the failure screen without any request.
        switch (errorCode) {
            case 0:
            case 9000:
            case 8000:
            case 1003:
            case 1001:
                loadOrderDetail();
                break;

            case 1002:
            case -1:
            case 4000:
            case 6001:
            case 6002:
            case -2:
            case -3:
                showResultFragment(CheckoutBaseFragment.SuccessMode.PAY_RESULT_FAILED);
                break;

            default:
                showResultFragment(CheckoutBaseFragment.SuccessMode.PAY_RESULT_FAILED);
                break;
        }
    }

    /**
     * 订单应付金额是否都不大于零
     */
    private boolean isAllAmountZero() {
        // Returns false at the first order whose payable amount is above zero, so amounts 0 and 5
        // give false. An empty list gives true.
        for (PayMode payMode : payModes) {
            if (payMode.payableAmount.compareTo(BigDecimal.ZERO) == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // An empty order list has no id to query, so it goes straight to failure.
        if (ListUtil.isEmpty(payModes)) {
            showResultFragment(CheckoutBaseFragment.SuccessMode.PAY_RESULT_FAILED);
        } else {
            DialogUtil.showLoadingDialog(this);
            // Only the first order's id is queried, and the activity's toString() is passed as the
            // first argument.
            ApiClient.requestGetSaleOrdersDetail(toString(), payModes.get(0).id,
                    new ApiCallback<SaleOrdersDetailResponse>() {
                        @Override
                        public void onSuccess(Map<String, String> headers, SaleOrdersDetailResponse responseModel) {
                            handleOrderDetailResponse(headers, responseModel);
                        }

                        @Override
                        public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String responseString) {
                            // Both error callbacks dismiss the loading dialog before showing a
                            // toast and the failure screen.
                            DialogUtil.dismissLoadingDialog();
                            ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
                            showResultFragment(CheckoutBaseFragment.SuccessMode.PAY_RESULT_FAILED);
                        }

                        @Override
                        public void onApiStatusCode(int statusCode, Map<String, String> headers, String desc) {
                            DialogUtil.dismissLoadingDialog();
                            ResponseErrorHandler.showApiStatusToast(statusCode, desc);
                            showResultFragment(CheckoutBaseFragment.SuccessMode.PAY_RESULT_FAILED);
                        }
                    });
        }
    }

    /**
     * 处理订单详情响应
     *
     * @param headers            头信息
     * @param saleOrderResponse 响应消息体
     */
    private void handleOrderDetailResponse(Map<String, String> headers, SaleOrdersDetailResponse saleOrderResponse) {
        DialogUtil.dismissLoadingDialog();
        // Kept in a field because showResultFragment reads the group-buy data from it.
        orderDetail = saleOrderResponse.data;

        if (orderDetail != null) {
            // Payment counts as successful only when the combined order status is NeedShip. The
            // mode is then UD when no order has a positive payable amount, and MONEY otherwise.
            boolean success = orderDetail.combinedSaleOrderStatus == OrderEnums.CombinedSaleOrderStatus.NeedShip;
            if (success) {
                showResultFragment(isAllAmountZero() ? CheckoutBaseFragment.SuccessMode.PAY_RESULT_SUCCESS_UD : CheckoutBaseFragment.SuccessMode.PAY_RESULT_SUCCESS_MONEY);
            } else {
                showResultFragment(CheckoutBaseFragment.SuccessMode.PAY_RESULT_FAILED);
            }
        } else {
            showResultFragment(CheckoutBaseFragment.SuccessMode.PAY_RESULT_FAILED);
        }
    }

    /**
     * 显示结果信息
     */
    private void showResultFragment(CheckoutBaseFragment.SuccessMode mode) {
        CheckoutBaseFragment fragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        switch (mode) {
            case PAY_RESULT_SUCCESS_MONEY:
            case PAY_RESULT_SUCCESS_UD:
                GroupBuyShareMode shareMode = null;
                // The success branch reads orderDetail without a check. This holds because the
                // success modes are only chosen in handleOrderDetailResponse after its null check.
                // For group buys, the share model takes the code, name and kind from the group
                // buy, and the image and name from the first product.
                if (orderDetail.isGroupbuy) {
                    SaleOrdersDetailResponse.Data.Products product = orderDetail.products.get(0);
                    SaleOrdersDetailResponse.Data.GroupBuy groupBuy = orderDetail.groupbuy;
                    shareMode = new GroupBuyShareMode(groupBuy.groupbuyCode, groupBuy.groupbuyName, product.productImageThumbnail, product.productName, groupBuy.groupbuyKindCode);
                }
                fragment = CheckoutFragmentSuccess.getInstance(mode, payModes, shareMode);
                break;

            default:
                fragment = CheckoutFragmentFail.getInstance(mode, payModes);
                break;
        }

        // replace removes any result fragment already in parent_layout, and the tag is what
        // onBackPressed searches for.
        transaction.replace(R.id.parent_layout, fragment, fragment.getClass().getSimpleName()).commit();
    }
}
