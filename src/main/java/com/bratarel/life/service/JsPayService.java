/*
 * Runs a payment order and reports the parsed result through a callback. startToPay runs on the
 * calling activity's thread. It takes a fresh request id and stores the callback and, for Alipay,
 * a PayTask built with the activity, in two static concurrent maps. It then starts this service
 * with only the id, payment name and order string. onHandleIntent removes both entries by id and,
 * for Alipay, starts a thread that calls PayTask.pay and turns its result string into a
 * PayResultEntity; the callback is invoked on that payment thread, not on the main thread.
 */
package com.bratarel.life.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.bratarel.life.model.PayResultEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class JsPayService extends IntentService {
    public interface IPayResultCallback {

        public void onPayResult(PayResultEntity payResult);
    }
    public static final String ALI_PAYMENT = "Alipay";
    public static final String WX_PAYMENT = "Weixin";

    private final String tag = JsPayService.class.getSimpleName();

    /**
     * Starts at 0 and is incremented before use, so ids begin at 1, and onHandleIntent's default
     * of 0 for a missing extra matches no stored entry.
     */
    private static final AtomicInteger nextRequestId = new AtomicInteger();

    /**
     * Objects cannot travel in the intent, so they wait here keyed by request id; the maps are
     * concurrent because startToPay and onHandleIntent run on different threads.
     */
    private static final Map<Integer, IPayResultCallback> pendingCallbacks = new ConcurrentHashMap<Integer, IPayResultCallback>();

    private static final Map<Integer, PayTask> pendingTasks = new ConcurrentHashMap<Integer, PayTask>();

    public JsPayService() {
        super("JsPayService");
    }

    public static void startToPay(Activity context, String payment, String order, IPayResultCallback resultCallback) {
        int requestId = nextRequestId.incrementAndGet();
        if (resultCallback != null) {
            pendingCallbacks.put(requestId, resultCallback);
        }
        Log.i("JsPayService", "startToPay");
        if (payment.equals(ALI_PAYMENT)) {
            // Built here because PayTask takes the Activity, which only startToPay has.
            pendingTasks.put(requestId, new PayTask(context));
        }
        Intent intent = new Intent(context, JsPayService.class);
        intent.putExtra("requestId", requestId);
        intent.putExtra("payment", payment);
        intent.putExtra("order", order);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            int requestId = intent.getIntExtra("requestId", 0);
            // Both entries are removed whatever the payment type, so nothing stays behind for a
            // handled id.
            IPayResultCallback callback = pendingCallbacks.remove(requestId);
            PayTask task = pendingTasks.remove(requestId);
            String payment = intent.getStringExtra("payment");
            final String order = intent.getStringExtra("order");
            if (ALI_PAYMENT.equals(payment)) {
                payWithAlipay(order, callback, task);
            }
        }
    }

    private void payWithAlipay(final String order, final IPayResultCallback callback, final PayTask task) {
        Log.i(tag, "pay==" + order);
        // A null order starts no thread and never calls the callback.
        if (order != null) {
            Runnable payRun = new Runnable() {

                @Override
                public void run() {
                    String payResult = task.pay(order, true);
                    Log.i(tag, "payRESULT==" + payResult);
                    if(callback != null){
                        if (TextUtils.isEmpty(payResult)) {
                            // An empty result is reported with the fixed status 4000 and an empty
                            // message.
                            PayResultEntity pay = new PayResultEntity(ALI_PAYMENT, "4000", "");
                            callback.onPayResult(pay);
                        } else {
                            // result looks like key={value};key={value};...
                            String[] results = payResult.split(";");
                            String status = null;
                            String msg = null;
                            // Each piece is split on '=', and the text between the first '{' and
                            // the first '}' of the value is taken; e.g.
                            // "resultStatus={123};memo={ok}" yields status "123" and msg "ok".
                            // Other keys are ignored, and a missing key leaves its field null.
                            for(String result : results){
                                String[] r = result.split("=");
                                if(r.length >= 2){
                                    if("resultStatus".equals(r[0])){
                                        String resultCode = r[1];
                                        int indexStart = resultCode.indexOf("{");
                                        int indexEnd = resultCode.indexOf("}");
                                        if (indexStart != -1 && indexEnd != -1 && indexStart < indexEnd) {
                                            status = resultCode.substring(indexStart + 1, indexEnd);
                                            Log.i(tag, "payRESULT==" + status);
                                        }
                                    }
                                    if("memo".equals(r[0])){
                                        String resultCode = r[1];
                                        int indexStart = resultCode.indexOf("{");
                                        int indexEnd = resultCode.indexOf("}");
                                        if (indexStart != -1 && indexEnd != -1 && indexStart < indexEnd) {
                                            msg = resultCode.substring(indexStart + 1, indexEnd);
                                            Log.i(tag, "payRESULT==" + status);
                                        }
                                    }
                                }
                            }

                            PayResultEntity pay = new PayResultEntity(ALI_PAYMENT, status, msg);
                            callback.onPayResult(pay);
                        }
                    }

                }
            };

            // The worker hands the blocking pay call to a new thread and returns at once, so
            // onHandleIntent never waits for the result.
            Thread payThread = new Thread(payRun);
            payThread.start();
        }
    }

}
