/*
 * Runs an Alipay payment on a new background thread, because the Alipay PayTask call blocks until
 * the user finishes. The returned status string is turned into an LlyPayResult code and passed to
 * the callback on the UI thread, but only while the activity is still alive.
 */
package com.elriza.paylibrary;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

public class AliPayTask {

    public void execute(final String payInfo, final Activity activity, final AliPayCallback callback) {
        Runnable wrappedTask = new Runnable() {
            @Override
            public void run() {
                LlyPayResult result;
                // A missing or finishing activity skips payment and reports unknow_error.
                if (activity != null && !activity.isFinishing()) {
                    PayTask alipay = new PayTask(activity);
                    String alipayLocalReturn = alipay.pay(payInfo, true);
                    result = parsePayResult(alipayLocalReturn);
                } else {
                    result = new LlyPayResult(LlyPayResult.unknow_error);
                }
                // If the activity finished during payment, the callback is never invoked.
                if (callback != null && activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null && callback != null) {
                                callback.onAliPayCallback(result);
                            }
                        }
                    });
                }
            }
        };
        new Thread(wrappedTask).start();
    }

    private LlyPayResult parsePayResult(String payResultString) {
        // Maps the status text to a number, for example "9000" gives 9000 (ali_pay_success), while
        // a non-numeric or null status throws NumberFormatException and gives unknow_error (-3).
        PayResult payResult = new PayResult(payResultString);
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        int statusCode;
        try {
            statusCode = Integer.valueOf(resultStatus);
        } catch (NumberFormatException e) {
            statusCode = LlyPayResult.unknow_error;
            Log.e(AliPayTask.class.getSimpleName(), String.valueOf(e.getMessage()));
        }
        return new LlyPayResult(statusCode);
    }

    public interface AliPayCallback {
        void onAliPayCallback(LlyPayResult llyPayResult);
    }
}
