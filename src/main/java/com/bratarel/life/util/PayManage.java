/*
 * Runs one payment flow at a time through a lazily created singleton. doPay stores the pay modes,
 * the activity context and the finish flag, then asks the server to confirm the orders whose
 * payable amount is above zero. The confirmation picks Alipay, a web page for ChinaPnR or WeChat,
 * and other outcomes open the pay result screen. launchPayResult, reset and clearPayModes tear
 * down the shared state. setPayResult and clean let outside code finish or abort a flow that is
 * still pending after the app has been handed off to WeChat or a web page.
 */
package com.bratarel.life.util;

import android.app.Activity;
import android.content.Context;

import com.elriza.paylibrary.AliPayTask;
import com.elriza.paylibrary.LlyPayResult;
import com.elriza.paylibrary.wxpay.Constants;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.PayMode;
import com.bratarel.life.model.response.PayConfirmResponse;
import com.bratarel.life.ui.pay.PayResultActivity;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Payment manager for Alipay, ChinaPnR and WeChat pay.
 */
public class PayManage {
    /**
     * Created on the first doPay and reused after that; each later call overwrites its state, so a
     * flow started before the previous one ends replaces that flow's modes and context.
     */
    private static PayManage instance;

    /**
     * When true, finishActivity closes the paying activity after handing off to an outside payment
     * or to the result screen; reset sets it back to false.
     */
    private boolean finishOnExit;

    /**
     * Orders of the current flow, including zero-amount ones; PayResultActivity receives this full
     * list, not only the payable subset.
     */
    private ArrayList<PayMode> payModes;
    private Context context;

    /**
     * Kept after a WeChat request is sent, so a later reset can unregister it.
     */
    private IWXAPI wxApi;

    /**
     * Wraps a single mode in a list; a null mode gives an empty list, which startPay rejects with
     * a toast.
     */
    public static void doPay(Context context, PayMode mode) {
        ArrayList<PayMode> data = new ArrayList<>();
        if (mode != null) {
            data.add(mode);
        }

        doPay(context, data, false);
    }

    public static void doPay(Context context, ArrayList<PayMode> modes, boolean isFinishOnExit) {

        // Double-checked lazy creation; the lock is a string literal, which Java interns, so all
        // callers synchronize on the same object.
        if (instance == null) {
            synchronized ("locked") {
                if (instance == null) {
                    instance = new PayManage();
                }
            }
        }

        instance.startPay(context, modes, isFinishOnExit);
    }

    private PayManage() {
        super();
    }

    /**
     * State is stored only when validation passes; on failure the previous flow's fields are left
     * as they were and only a toast is shown.
     */
    private void startPay(Context context, ArrayList<PayMode> data, boolean isFinish) {
        if (isValidPayData(context, data)) {
            payModes = data;
            finishOnExit = isFinish;
            this.context = context;
            requestPayConfirm();
        } else {
            ToastUtil.showToast(context, "数据错误，请重启应用重试");
        }
    }

    private boolean isValidPayData(Context context, ArrayList<PayMode> data) {
        if (data == null || data.isEmpty()) {
            DebugLog.e("order is null,pay failed");
            return false;
        }

        if (context == null) {
            DebugLog.e("context is null,pay failed");
            return false;
        }

        // The context must be a BaseActivity because payByAlipay later casts it with
        // toBaseActivity.
        if (!(context instanceof BaseActivity)) {
            DebugLog.e("context can't be instantiated as BaseActivity,pay failed");
            return false;
        }

        return true;
    }

    private BaseActivity toBaseActivity(Context context) {
        return (BaseActivity) context;
    }

    private ArrayList<PayMode> getPayableModes() {
        ArrayList<PayMode> payableModes = new ArrayList<>();
        for (PayMode payMode : payModes) {
            // BigDecimal.compareTo returns -1, 0 or 1, so this keeps strictly positive amounts: of
            // 0 and 12.50 only the 12.50 mode is kept.
            if (payMode.payableAmount.compareTo(BigDecimal.ZERO) == 1) {
                payableModes.add(payMode);
            }
        }
        return payableModes;
    }

    private void requestPayConfirm() {

        ArrayList<PayMode> payableModes = getPayableModes();
        if (ListUtil.isEmpty(payableModes)) {
            // Nothing is left to pay, so the flow goes straight to the result screen with 1003,
            // the same code used when the server reports the payment already succeeded.
            launchPayResult(1003);
        } else {
            DialogUtil.showLoadingDialog(context);
            ApiClient.requestGetPayConfirm(context.toString(), new ApiCallback() {
                @Override
                public void onSuccess(Map headers, ResponseModel data) {
                    PayConfirmResponse payConfirmResponse = (PayConfirmResponse) data;
                    onConfirmResponse(headers, payConfirmResponse);
                }

                public void onConfirmResponse(Map<String, String> headers, PayConfirmResponse payConfirmResponse) {
                    DialogUtil.dismisLoading();
                    handlePayConfirm(payConfirmResponse.data);
                }

                @Override
                public void onFailure(int statusCode, Map headers, Throwable tr, String responseBody) {
                    DialogUtil.dismisLoading();
                    ResponseErrorHandler.showNetworkFailureToast(statusCode, tr);
                    launchPayResult(-3);
                }

                @Override
                public void onApiStatusCode(int apiStatusCode, Map headers, String message) {
                    DialogUtil.dismisLoading();
                    ResponseErrorHandler.showApiStatusToast(apiStatusCode, message);
                    // A 401 resets the flow and drops the modes without opening the result screen;
                    // every other API status launches the result with -3, like a network failure.
                    if (apiStatusCode == 401) {
                        reset();
                        clearPayModes();
                    } else {
                        launchPayResult(-3);
                    }
                }
            }, buildOrderNosParam(payableModes));
        }
    }

    /**
     * Joins order numbers as repeated query pairs and trims the trailing '&': orders A1 and B2
     * give orderNos=A1&orderNos=B2, and an empty list gives an empty string.
     */
    private String buildOrderNosParam(List<PayMode> modes) {
        StringBuilder sb = new StringBuilder();
        for (PayMode payMode : modes) {
            sb.append("orderNos=").append(payMode.orderNo).append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private void handlePayConfirm(PayConfirmResponse.PayConfirm data) {
        if (data != null) {
            String payType = data.payTermCode;
            // paySuccess is checked before the term code, so an already-paid order never starts a
            // payment SDK.
            if (data.paySuccess) { // 更新订单时已经付款成功
                launchPayResult(1003);
            } else if ("Alipay".equals(payType)) { // 阿里支付
                payByAlipay(data.payCommand.orderString);
            } else if ("ChinaPnR".equals(payType)) { // 汇付天下
                openWebPay(data.payCommand.redirectUrl);
            } else if ("WeChat".equals(payType)) { // 微信支付
                payByWeChat(data.payCommand);
            } else {
                launchPayResult(-3);
            }
        } else {
            launchPayResult(-3);
        }
    }

    /**
     * Only opens the redirect and closes the paying activity; no result is launched and the state
     * is not reset, so the flow stays pending.
     */
    private void openWebPay(String webUrl) {
        IntentUtil.goWebView(context, webUrl, false, false);
        finishActivity();
    }

    private void payByAlipay(String orderInfo) {
        DebugLog.d("orderString: " + orderInfo);
        // A null order string resets the flow without a result screen and without clearing
        // payModes.
        if (orderInfo != null) {

            AliPayTask task = new AliPayTask();
            task.execute(orderInfo, toBaseActivity(context), new AliPayTask.AliPayCallback() {
                @Override
                public void onAliPayCallback(LlyPayResult payResult) {

                    PayManage.this.launchPayResult(payResult.errCode);
                }
            });
        } else {
            reset();
        }
    }


    // -----------------------微信支付------------------

    private void payByWeChat(PayConfirmResponse.PayConfirm.PayCommand command) {
        if (command == null) {
            ToastUtil.showToast(context, "微信支付失败");
            reset();
            return;
        }

        // Created for each WeChat payment with a null app id; registerApp below uses the id sent
        // by the server.
        wxApi = WXAPIFactory.createWXAPI(context, null);

        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.showToast(context, "未安装微信");
            reset();
            return;
        }

        if (!wxApi.isWXAppSupportAPI()) {
            ToastUtil.showToast(context, "您安装的微信版本不支持当前API");
            reset();
            return;
        }

        // Copies the server's app id into the pay library's static Constants.APP_ID before
        // registering it and building the request.
        Constants.APP_ID = command.appId;
        wxApi.registerApp(command.appId);
        PayReq req = new PayReq();
        req.appId = command.appId;
        req.partnerId = command.partnerId;
        req.prepayId = command.prepayId;
        req.packageValue = command.packageValue;
        req.nonceStr = command.nonceStr;
        req.timeStamp = command.timeStamp;
        req.sign = command.sign;

        wxApi.sendReq(req);
        // After sending, only the activity is finished; the state stays until setPayResult reports
        // the outcome or clean is called.
        finishActivity();
    }

    private void unregisterWeChat() {
        try {
            if (wxApi != null) {
                wxApi.unregisterApp();
            }
        } catch (Exception ignored) {
        }
    }

    private void reset() {
        // Runs first, while context is still set, because finishActivity needs it; payModes are
        // not touched here.
        finishActivity();
        unregisterWeChat();
        finishOnExit = false;
        context = null;
    }

    private void clearPayModes() {
        payModes = null;
    }

    private void finishActivity() {
        try {
            // Finishes only when finishOnExit was requested, the context is an Activity and it is
            // not already finishing; any exception is swallowed.
            if (finishOnExit && (context instanceof Activity) && !((Activity) context).isFinishing()) {
                ((Activity) context).finish();
            }
        } catch (Exception ignored) {
            //ignore
        }
    }

    private void launchPayResult(int payResult) {
        // Must come before clearPayModes, which drops the list passed here (the result screen keeps it).
        PayResultActivity.launchFrom(payResult, payModes);
        reset();
        clearPayModes();
    }

    /**
     * Lets outside code report a result for the pending flow; it does nothing when no instance
     * exists yet or the result is null.
     */
    public static void setPayResult(LlyPayResult payResult) {
        if (instance != null && payResult != null) {
            instance.launchPayResult(payResult.errCode);
        }
    }

    /**
     * Aborts the current flow without a result screen; payModes are left in place until the next
     * flow overwrites them.
     */
    public static void clean() {
        if (instance != null) {
            instance.reset();
        }
    }
}
