/*
 * Turns a Volley error into an ApiCallback.onFailure call. The callback is held only through a
 * weak reference, so the error is always logged but is delivered only while the callback is still
 * reachable.
 */
package com.bratarel.loginlib.api.callback.error;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.util.DebugLog;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 默认错误 接受 基础 类
 */
public class DefaultErrorListener implements Response.ErrorListener {

    /**
     * Weak, so a request waiting in the queue does not keep its callback alive. Once the callback
     * is collected, errors are logged and dropped.
     */
    private WeakReference<ApiCallback> callbackRef;

    public static DefaultErrorListener newInstance(ApiCallback callback) {
        return new DefaultErrorListener(callback);
    }

    private DefaultErrorListener(ApiCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Without an HTTP response, for example on a timeout or no connection, the callback
        // receives status 0 and null headers.
        int apiStatusCode = 0;
        Map<String, String> headers = null;

        DebugLog.w(Log.getStackTraceString(error));

        ApiCallback callback = callbackRef.get();
        if (callback != null) {
            if (error.networkResponse != null) {
                apiStatusCode = error.networkResponse.statusCode;
                headers = error.networkResponse.headers;
            }

            // The VolleyError itself goes through as the throwable, and errMsg stays null.
            callback.onFailure(apiStatusCode, headers, error, null);
        }

    }

}
