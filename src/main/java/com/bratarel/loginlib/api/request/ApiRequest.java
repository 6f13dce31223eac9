/*
 * Sends the library's Volley requests and routes each parsed reply by its status code, including
 * session expiry, re-login and timeouts. parseNetworkResponse turns the body into the given
 * ResponseModel class and stores sign-in data on a worker thread. deliverResponse then hands the
 * model to the inner listener, which reads the StatusCode and RequestId headers, updates the
 * stored session and dispatches on the final status. Replies of 401, 402, 412 and a first 408 keep
 * the request alive to be re-sent or queued, and onFinish releases the listener and callback only
 * when the handler has allowed it.
 */
package com.bratarel.loginlib.api.request;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.R;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.callback.error.DefaultErrorListener;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.event.SignedOutEvent;
import com.bratarel.loginlib.model.request.RequestModel;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.model.response.SignInResponse;
import com.bratarel.loginlib.model.response.SignOutResponse;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.JSONParser;
import com.bratarel.loginlib.util.NetworkResponseUtil;
import com.bratarel.loginlib.util.SDKSharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * T is the class the reply body is parsed into, but Volley sees every result as a plain
 * ResponseModel, so the callback receives the cast model.
 */
public abstract class ApiRequest<T extends ResponseModel> extends Request<ResponseModel> {

    /**
     * Runs once per delivered reply; onFinish sets it to null, so it is used only while the
     * request is kept alive.
     */
    private Response.Listener<ResponseModel> listener = new Response.Listener<ResponseModel>() {

        @Override
        public void onResponse(ResponseModel responseModel) {
            handleResponse(responseModel);
        }

        // Order matters: the header StatusCode must overwrite the body code before the session is
        // saved and before the switch picks a branch, since both read statusCode.
        public void handleResponse(final ResponseModel responseModel) {
            final String message = responseModel.message;
            final Map<String, String> headers = responseModel.headers;
            applyHeaderFields(responseModel, headers);
            saveSessionFromResponse(responseModel);
            switch (responseModel.statusCode) {
            // The raw ApiCallback cast lets the ResponseModel be passed where T is expected; the
            // runtime object is an instance of clazz.
            case 200:
                bNeedDestory = true;
                if (null != callback)
                    ((ApiCallback) callback).onSuccess(headers,responseModel);
                else
                    DebugLog.w("Null in " + callback + ".");
                break;
            // If the user was signed in, the stored sign-in data and session are cleared, a
            // SignedOutEvent is posted and a toast is shown before either recovery path starts.
            case 401:
            case 412:
                bNeedDestory = false;
                boolean bSignedIn = LoginLibrary.getInstance().isUserSignedIn();
                if (bSignedIn) {
                    LoginLibrary.getInstance().saveSignInResponseData(null);
                    LoginLibrary.getInstance().saveSessionId(null,null);
                    SDKEventBus.getDefault().post(new SignedOutEvent(true));
                    Toast.makeText(LoginLibrary.getInstance().getApplicationContext(), R.string.llloginsdk_anotherplace_logined, Toast.LENGTH_SHORT).show();
                }
                // For 401, bSignedIn records whether a user session was just dropped, so
                // SDKApiClient can decide how to log in again before re-sending.
                if (responseModel.statusCode == 401) {
                    //自动重登陆
                    SDKApiClient.getInstance().addRetryRequest(ApiRequest.this, responseModel.statusCode, bSignedIn);
                } else {
                    //客户端匿名登陆
                    SDKApiClient.getInstance().requestAnonymousSignIn(new ApiCallback<SignInResponse>() {

                        @Override
                        public void onSuccess(Map<String, String> responseHeaders,SignInResponse signInResponse) {
                            onSignInResponse(responseHeaders, signInResponse);
                        }

                        // The original callback only learns how recovery ended: on anonymous
                        // sign-in success it gets onApiStatusCode(200, sign-in headers, original
                        // message); otherwise it gets the original status, e.g. 412, with the same
                        // message.
                        public void onSignInResponse(Map<String, String> responseHeaders, SignInResponse signInResponse) {
                            if (200 == signInResponse.statusCode) {
                                SDKEventBus.getDefault().post(new SignedInEvent(signInResponse));
                                if (callback != null)
                                    callback.onApiStatusCode(signInResponse.statusCode, responseHeaders,message);
                                else
                                    DebugLog.w("Null in " + callback + ".");
                            } else {
                                if (callback != null)
                                    callback.onApiStatusCode(responseModel.statusCode, responseHeaders,message);
                                else
                                    DebugLog.w("Null in " + callback + ".");
                            }
                            // The request was kept alive for this sign-in, so it is ended here;
                            // with bNeedDestory at true this releases the listener and callback.
                            ApiRequest.this.onFinish();
                        }

                        @Override
                        public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
                            if (null != callback)
                                callback.onFailure(statusCode, headers, error,content);
                            else
                                DebugLog.w("Null in " + callback + ".");
                            ApiRequest.this.onFinish();
                        }

                        @Override
                        public void onApiStatusCode(int apiCode, Map<String, String> headers, String message) {
                            if (null != callback)
                                callback.onApiStatusCode(apiCode, headers,message);
                            else
                                DebugLog.w("Null in " + callback + ".");
                            ApiRequest.this.onFinish();
                        }
                    });
                }
                break;
            // A 402 checks whether the stored session id has changed since this request's
            // SessionId header was set.
            case 402:
                bNeedDestory = false;
                try {
                    // If the ids differ, the request is handed to performRequest straight away; if
                    // they match, or the headers can't be read, it goes to addRetryRequest with
                    // the current sign-in state.
                    String sessionId = LoginLibrary.getInstance().getSessionId();
                    //sessionId有更新
                    if (!sessionId.equals(getHeaders().get(SessionIdHeaderRequest.KEY_SESSION_ID))) {
                        SDKApiClient.getInstance().performRequest(ApiRequest.this);
                    } else {
                        //自动重登陆
                        SDKApiClient.getInstance().addRetryRequest(ApiRequest.this, responseModel.statusCode, LoginLibrary.getInstance().isUserSignedIn());
                    }
                } catch (AuthFailureError authFailureError) {
                    authFailureError.printStackTrace();
                    //自动重登陆
                    SDKApiClient.getInstance().addRetryRequest(ApiRequest.this, responseModel.statusCode, LoginLibrary.getInstance().isUserSignedIn());
                }
                break;
            case 408:
                // Only a SessionIdHeaderRequest is re-sent on 408, once, after its Credential and
                // SessionId headers are rebuilt; other requests and a repeated 408 go to
                // onApiStatusCode.
                if (SessionIdHeaderRequest.class.isInstance(ApiRequest.this) && !bTimeoutRetried) {
                    bTimeoutRetried = true;
                    bNeedDestory = false;
                    SessionIdHeaderRequest sessionIdHeaderRequest = (SessionIdHeaderRequest) ApiRequest.this;
                    // Rebuilds the Credential and SessionId headers from the current login state
                    // before the single re-send.
                    sessionIdHeaderRequest.makeCredentialRequestId(getMethod());
                    //Request会超时，重试一次
                    SDKApiClient.getInstance().performRequest(ApiRequest.this);
                } else {
                    bNeedDestory = true;
                    if (null != callback)
                        callback.onApiStatusCode(responseModel.statusCode, headers,message);
                    else
                        DebugLog.w("Null in " + callback + ".");
                }
                break;
            // Any other code, e.g. 500, goes to onApiStatusCode with the reply headers and
            // message, and the request is released.
            default:
                DebugLog.w("apiCode = " + responseModel.statusCode);
                DebugLog.w(message);
                bNeedDestory = true;
                if (null != callback)
                    callback.onApiStatusCode(responseModel.statusCode, headers,message);
                else
                    DebugLog.w("Null in " + callback + ".");
                break;
            }
        }

        // Uses the status after the header override: a SignInResponse of 200 with a non-empty
        // session id stores that id and the login mobile, and a SignOutResponse of 200 clears
        // both.
        private void saveSessionFromResponse(ResponseModel responseModel) {
            if (SignInResponse.class.isInstance(responseModel)) {
                if (responseModel.statusCode == 200) {
                    String sessionId = ((SignInResponse) responseModel).data.getSessionId();
                    DebugLog.d("sessionId = " + sessionId);
                    if (!TextUtils.isEmpty(sessionId))
                        LoginLibrary.getInstance().saveSessionId(sessionId,((SignInResponse) responseModel).data.getUserLoginMobile());
                }
            } else if (SignOutResponse.class.isInstance(responseModel)) {
                if (responseModel.statusCode == 200) {
                    LoginLibrary.getInstance().saveSessionId(null,null);
                }
            }
        }

        // A StatusCode header, e.g. "401", replaces the body's code even when the body says 200,
        // and a RequestId header is stored on LoginLibrary. Both are parsed as numbers, so a
        // non-numeric value throws a NumberFormatException.
        private void applyHeaderFields(ResponseModel responseModel, Map<String, String> headers) {

            if (null != headers && !headers.isEmpty()) {
                if (headers.containsKey("StatusCode")) {
                    responseModel.statusCode = Integer.valueOf(headers.get("StatusCode"));
                }
                if (headers.containsKey("RequestId")) {
                    LoginLibrary.getInstance().lRequestId = Long.valueOf(headers.get("RequestId"));
                }
            }
        }
    };

    /**
     * Checked by onFinish; each branch of the handler sets it, and onFinish puts it back to true
     * afterwards.
     */
    protected boolean bNeedDestory = true;
    /**
     * Set on the first 408 re-send and never cleared, so the same request object is re-sent for a
     * timeout at most once.
     */
    private boolean bTimeoutRetried = false;
    protected RequestModel model;
    protected Class<T> clazz;
    protected ApiCallback<T> callback;
    /**
     * Null until addHeader first runs; from then on it is the map getHeaders returns.
     */
    private Map<String, String> headers;

    /**
     * A null clazz falls back to ResponseModel, so the body is still parsed, just without subclass
     * fields.
     */
    private ApiRequest(int method, String url, RequestModel model, Class<T> clazz, ApiCallback<T> callback, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.model = model;
        this.clazz = (null == clazz) ? (Class<T>) (Class) ResponseModel.class : clazz;
        this.callback = callback;
        // 10 second timeout with 0 retries: Volley never re-sends on its own, so every re-send
        // goes through the status handling above.
        setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        setShouldCache(false);
    }

    /**
     * The error listener wraps the same callback, so network and parse errors reach it through
     * DefaultErrorListener.
     */
    public ApiRequest(int method, String url, RequestModel model, Class<T> clazz, ApiCallback<T> callback) {
        this(method, url, model, clazz, callback, DefaultErrorListener.newInstance(callback));
    }


    public ApiCallback<T> getCallback() {
        return callback;
    }

    /**
     * An empty name is ignored and an empty value removes the header. The map is created on first
     * use: an empty base map is replaced by a new HashMap, a non-empty one is used as is.
     */
    public void addHeader(String headerName, String headerValue) {
        if (!TextUtils.isEmpty(headerName)) {
            try {
                if (headers == null) {
                    if (super.getHeaders().isEmpty())
                        headers = new HashMap<>();
                    else
                        headers = super.getHeaders();
                }
                if (TextUtils.isEmpty(headerValue))
                    headers.remove(headerName);
                else
                    headers.put(headerName, headerValue);
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to the base headers until addHeader has created this request's own map.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
       return headers != null ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + getParamsEncoding();
    }

    /**
     * With no model the request has no body; otherwise the model is sent as JSON, encoded with the
     * platform default charset.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        if (null == model)
            return null;
        else {
            String requestBody = JSONParser.toJson(model);
            DebugLog.d(requestBody);
            return requestBody.getBytes();
        }
    }

    /**
     * Volley calls this on its delivery thread once parsing succeeds; all status handling happens
     * in the listener.
     */
    @Override
    protected void deliverResponse(ResponseModel responseModel) {
        listener.onResponse(responseModel);
    }

    /**
     * Runs on Volley's network thread. Any Throwable, including a JSON parse failure, becomes a
     * ParseError and goes to the error listener instead of the handler.
     */
    @Override
    protected Response<ResponseModel> parseNetworkResponse(NetworkResponse networkResponse) {
        DebugLog.d("Http status code = " + networkResponse.statusCode + ".");
        DebugLog.v("networkTimeMs = " + networkResponse.networkTimeMs);
        try {
            String data = NetworkResponseUtil.getDataString(networkResponse);
            DebugLog.d(data);
            ResponseModel responseModel = JSONParser.fromJson(data, clazz);
            responseModel.headers = networkResponse.headers;
            // Matches the exact clazz, not subclasses; sign-in data is stored, and the latest
            // account saved, here from the body's code, before any header override.
            if (SignInResponse.class == clazz) {
                if (responseModel.statusCode == 200) {
                    LoginLibrary.getInstance().saveSignInResponseData(((SignInResponse) responseModel).data);
                    if (LoginLibrary.getInstance().isUserSignedIn())
                        SDKSharedPreferencesUtil.saveLatestAccount(LoginLibrary.getInstance().getApplicationContext(), LoginLibrary.getInstance().getUserLoginMobile());
                }
            } else if (SignOutResponse.class == clazz) {
                if (responseModel.statusCode == 200) {
                    LoginLibrary.getInstance().saveSignInResponseData(null);
                }
            }
            return Response.success(responseModel, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (Throwable throwable) {
            return Response.error(new ParseError(throwable));
        }
    }

    /**
     * If the handler asked to keep the request, e.g. for a 401 retry, the base onFinish is skipped
     * and listener and callback survive; the flag is then reset so the next call releases them.
     */
    @Override
    protected void onFinish() {
        if (bNeedDestory) {
            super.onFinish();
            listener = null;
            callback = null;
        }
        bNeedDestory = true;
    }
}
