/*
 * Serves a web page's JavaScript calls; most of them take a JSON string naming a "callback"
 * function. The answer is sent by loading a "javascript:callbackName(...)" URL into the WebView,
 * posted to the main thread through executeJavascript. Native UI work, such as going back, setting
 * the header title or showing a similar-goods list, is handed to abstract hooks that a subclass
 * implements, and these also run on the main thread. Sign-in and location requests are
 * asynchronous: userLogin and getCoords store a pending callback name, and the matching onEvent
 * handler calls it once and then clears it.
 */
package com.bratarel.life.webplugin;

import android.app.Activity;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.event.RefreshUserInfoEventStart;
import com.bratarel.life.model.PayResultEntity;
import com.bratarel.life.model.jump.SignInJumpPage;
import com.bratarel.life.service.JsPayService;
import com.bratarel.life.service.LocationService;
import com.bratarel.life.ui.version.CheckVersion;
import com.bratarel.life.util.ClipboardManagerUtil;
import com.bratarel.life.util.IntentUtil;
import com.bratarel.life.util.OpenAdsIntent;
import com.bratarel.life.util.StringUtil;
import com.bratarel.life.webplugin.model.ProxyBridgeJsParameters;
import com.bratarel.life.webplugin.model.ProxyBridgeJsParametersDataObjects;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.model.response.SignInResponse;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.StringUtils;
import com.bratarel.umeng.GuessShare;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProxyBridge {

    public static final String PROXY_BRIDGE = "proxyBridge";
    private Activity mActivity = null;
    private Handler mHandler = null;
    private WebView mWebView = null;
    private IntentFilter intentFilter = null;
    private boolean flag = false;
    private boolean enabled = true;

    private String signInCallback;  //save signInCallback when this api is called
    /**
     * Name of the JavaScript function waiting for the next location update; set by getCoords and
     * cleared by onEvent(LocationUpdateEvent) once it has been answered.
     */
    private String locationCallback;

    public ProxyBridge(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public void onCreate() {
        // Must run before any sign-in or location request can be answered, since those replies
        // arrive only through the onEvent handlers; onDestroy undoes it.
        SDKEventBus.getDefault().registerSticky(this);
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {
        SDKEventBus.getDefault().unregister(this);
    }

    public RefreshDelegate getRefreshDelegate() {
        // Null until setRefreshDelegate stores a delegate with a non-empty name.
        return refreshDelegate;
    }

    /**
     * Answers a pending userLogin with the new session id and a flag: 0 when the user is now
     * signed in, 1 otherwise. The callback is then dropped, so a later sign-in does not call it
     * again.
     */
    public void onEvent(SignedInEvent event) {
        if (signInCallback != null) {
            executeSignInCallback(
                    signInCallback,
                    event.signInResponseData.getSessionId(),
                    LoginLibrary.getInstance().isUserSignedIn() ? 0 : 1);
            signInCallback = null; //reset signInCallback
        }
    }

    /**
     * One-shot reply to getCoords. For example, with callback "cb", longitude 121.5 and latitude
     * 31.2, the script runs cb({"longitude":121.5,"latitude":31.2}). The pending name is cleared
     * even when building the JSON fails, and that request then gets no answer.
     */
    public void onEvent(LocationService.LocationUpdateEvent event) {
        if (locationCallback != null) {
            JSONObject coords = new JSONObject();
            Location location = event.location;
            try {
                coords.put("longitude", location.getLongitude());
                coords.put("latitude", location.getLatitude());
                executeCallbackWithObject(locationCallback, coords);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            locationCallback = null;
        }
    }

    @JavascriptInterface
    public void back() {
        // JavaScript-interface calls arrive off the main thread, so the subclass hook is posted
        // there.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onJavaScriptBack();
            }
        });
    }

    protected abstract void onJavaScriptBack();

    @JavascriptInterface
    public void pay(String data) {
        DebugLog.d(data);
        try {
            JSONObject json = new JSONObject(data);
            // Expected shape: {"callback":…, "data":{"service":…, "data":{"orderString":…}}}. If a
            // nested object is missing, the resulting NullPointerException is caught below and no
            // payment starts.
            final String callback = json.optString("callback");
            JSONObject params = json.optJSONObject("data");
            String service = params.optString("service");
            String orderString = params.optJSONObject("data").optString("orderString");

            JsPayService.IPayResultCallback resultCallback = new JsPayService.IPayResultCallback() {
                @Override
                public void onPayResult(final PayResultEntity result) {
                    // Nothing is reported if the WebView is gone or the pay service gave no
                    // result.
                    if (mWebView == null || result == null) {
                        return;
                    }
                    String resultStr = new Gson().toJson(result);
                    // The Gson JSON of the result is wrapped in single quotes, so the script
                    // receives one string it must parse, e.g. cb('{…}').
                    final String url = "javascript:" + callback + "('" + resultStr + "')";
                    Log.i("ProxyBridge", "PayResultCallback url="   + url);
                    executeJavascript(url);
                }
            };

            JsPayService.startToPay(mActivity, service, orderString, resultCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void userLogin(final String data) {
        try {
            final JSONObject json = new JSONObject(data);
            // Stored rather than answered now: the reply comes from onEvent(SignedInEvent) after
            // sign-in. A second call before then replaces the first callback.
            signInCallback = json.optString("callback");
            LifeApplication.getApplication().goSignIn(new SignInJumpPage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getUserToken(String data) {
        DebugLog.d(data);
        try {
            final JSONObject json = new JSONObject(data);
            String token = json.optString("token");
            final String callback = json.optString("callback");

            String sessionId = LoginLibrary.getInstance().getSessionId();
            // Renewal is requested when both the page token and the local session id are empty, or
            // when the page already holds the current session id. For example, token "abc" with
            // session "abc" renews, while token "xyz" with session "abc" goes straight to the
            // reply below carrying "abc".
            boolean needRenew = (TextUtils.isEmpty(token) && TextUtils.isEmpty(sessionId)
                    || (!TextUtils.isEmpty(token) && token.equals(sessionId)));

            if (needRenew) {
                SDKApiClient.getInstance().requestRenew(LoginLibrary.getInstance().getSessionId(), new ApiCallback() {
                    @Override
                    public void onSuccess(Map headers, ResponseModel response) {
                        handleSignInResponse(headers, (SignInResponse) response);
                    }

                    public void handleSignInResponse(Map<String, String> headers, SignInResponse response) {
                        int statusCode = response.statusCode;
                        // Only status 200 or 425 answers the script; any other status here leaves
                        // it without a reply.
                        if (200 == statusCode || 425 == statusCode) {
                            executeSignInCallback(
                                    callback,
                                    LoginLibrary.getInstance().getSessionId(),
                                    LoginLibrary.getInstance().isUserSignedIn() ? 0 : 1);
                        }
                    }

                    @Override
                    public void onApiStatusCode(int statusCode, Map headerMap, String message) {
                        if (200 == statusCode || 425 == statusCode) {
                            executeSignInCallback(
                                    callback,
                                    LoginLibrary.getInstance().getSessionId(),
                                    LoginLibrary.getInstance().isUserSignedIn() ? 0 : 1);
                        }
                    }

                    // On failure the script still receives the current session id and sign-in
                    // flag, which may be unchanged.
                    @Override
                    public void onFailure(int statusCode, Map headerMap, Throwable throwable, String message) {
                        executeSignInCallback(
                                callback,
                                LoginLibrary.getInstance().getSessionId(),
                                LoginLibrary.getInstance().isUserSignedIn() ? 0 : 1);
                    }
                });
            } else {
                // Same flag as the other replies: 0 when signed in, 1 otherwise.
                executeSignInCallback(
                        callback,
                        sessionId,
                        !LoginLibrary.getInstance().isUserSignedIn() ? 1 : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打开第三方页面
    @JavascriptInterface
    public void openPage(String data) {
        DebugLog.d(data);
        // Parse errors are swallowed, leaving url null; a missing key yields an empty string. In
        // both cases nothing opens.
        String url = null, title = null;
        boolean showTitle = false;
        try {
            JSONObject json = new JSONObject(data);
            url = json.optString("url");
            title = json.optString("title");
            showTitle = json.optBoolean("header");
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(url)) {
            // Every "@token" in the URL becomes the current session id, e.g. "p?t=@token" with
            // session "abc" becomes "p?t=abc".
            url = url.replace("@token", LoginLibrary.getInstance().getSessionId());
            WebViewParametersConfig config = WebViewParametersConfig.getDefaultConfig(url);
            config.setShowBottomBar(false);
            config.setShowBottomCloseBtn(false);
            config.setShowTitleBar(showTitle);
            config.setUseUserId(false);
            config.setUseUserTokean(false);
            // The opened page gets no bottom bar, no close button, and no user id or token
            // parameters; the title bar follows the script's "header" flag.
            if (StringUtils.isEmpty(title)) {
                IntentUtil.goWebView(mActivity, config);
            } else {
                IntentUtil.goWebView(mActivity, title, config);
            }
        }
    }

    @JavascriptInterface
    public void addToClipBoard(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String callback = json.optString("callback");
            ClipboardManagerUtil.saveTextToClipboard(json.optString("content"));
            // The script receives 1 once saveTextToClipboard returns; an exception anywhere skips
            // the reply entirely.
            executeCallbackWithInt(callback, 1);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void showNativePage(final String json) {
        DebugLog.d(json);
        try {
            Gson gson = new Gson();
            // The outer object carries callback and data, and data is decoded a second time into
            // the page-specific shape.
            final ProxyBridgeJsParameters params = gson.fromJson(json, ProxyBridgeJsParameters.class);
            final ProxyBridgeJsParametersDataObjects.ShowNativePageData data =
                    gson.fromJson(params.data, ProxyBridgeJsParametersDataObjects.ShowNativePageData.class);

            if (data == null) return;

            // A positive similar-to product id selects the native similar-goods list. Otherwise
            // the target and parameters go to the internal page opener. In the first branch, the
            // hook and the success reply are both queued through the main thread in this order.
            if (data.parameters.getSimilarToProductId() > 0) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onJavaScriptShowSimilarToGoodsList(data.parameters.getSimilarToProductId());
                    }
                });
                executeCallbackWithObject(params.callback, SuccessResult.createSuccessResult());
            } else {
                OpenAdsIntent.openInternalIntent(mActivity, data.target, data.parameters);
                executeCallbackWithObject(params.callback, SuccessResult.createSuccessResult());
            }
        } catch (Throwable tr) {
            // Catching Throwable keeps a malformed payload, such as one with no parameters object,
            // from escaping the bridge call.
            DebugLog.w(Log.getStackTraceString(tr));
        }
    }

    protected abstract void onJavaScriptShowSimilarToGoodsList(long productId);

    @Deprecated
    @JavascriptInterface
    public void setRefreshDelegate(String json) {
        DebugLog.w("[Deprecated] " + json);
        try {
            JSONObject object = new JSONObject(json);
            String callback = object.optString("callback");
            JSONObject settings = object.optJSONObject("data");
            // The stored delegate is replaced, and success is reported, only when a non-empty name
            // is given; timeout defaults to 0 when absent.
            if (settings != null) {
                RefreshDelegate delegate = new RefreshDelegate();
                delegate.name = settings.optString("name");
                delegate.timeout = settings.optInt("timeout");
                if (!TextUtils.isEmpty(delegate.name)) {
                    refreshDelegate = delegate;
                    executeCallbackWithObject(callback, SuccessResult.createSuccessResult());
                }
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    @Deprecated
    public void endRefreshing(String json) {
        DebugLog.w("[Deprecated] " + json);
        try {
            String callback = new JSONObject(json).optString("callback");

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    onJavaScriptEndRefreshing();
                }
            });

            executeCallbackWithObject(callback, SuccessResult.createSuccessResult());
        } catch (Exception e) {
        }
    }

    protected abstract void onJavaScriptEndRefreshing();

    @Deprecated
    public static final class RefreshDelegate {
        public String name;
        public int timeout;
    }

    /**
     * Set only by setRefreshDelegate and read through getRefreshDelegate.
     */
    private RefreshDelegate refreshDelegate;

    /**
     * H5配置原生头部属性
     * {"callback":"回调函数","data":{"title":"","header":true}}
     */
    @JavascriptInterface
    public void configure(final String json) {
        DebugLog.d(json);
        try {
            JSONObject json_data = new JSONObject(json);
            String callback = json_data.optString("callback");

            JSONObject data = json_data.optJSONObject("data");

            if (data != null) {
                final String title = data.optString("title");
                // has() separates an absent header key, which skips the header hook, from an
                // explicit false, which passes false to it.
                final boolean hasHeader = data.has("header");
                final boolean showHeader = data.optBoolean("header");
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (hasHeader) {
                            onJavaScriptConfigureShowHeader(showHeader);
                        }
                        if (!StringUtil.isEmpty(title)) {
                            onJavaScriptConfigureSetTitle(title);
                        }
                    }
                });
            }

            // Success is reported even when data is missing and nothing was configured.
            executeCallbackWithObject(callback, SuccessResult.createSuccessResult());
        } catch (Exception e) {
            DebugLog.e(e.getMessage());
        }
    }

    protected abstract void onJavaScriptConfigureShowHeader(boolean flag);

    protected abstract void onJavaScriptConfigureSetTitle(String flag);

    /**
     * Builds the inside of a quoted argument list, and executeCallbackWithString adds the outer
     * quotes. With callback "cb", session "abc" and flag 0, the script runs cb("abc", 0,
     * "android", "<android id>", "<app version>", "<package>", "<channel>"): seven arguments, with
     * only the flag unquoted.
     */
    private void executeSignInCallback(String callback, String sessionId, int tokenValid) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(sessionId)
                .append("\", ").append(tokenValid)
                .append(", \"").append("android")
                .append("\", \"").append(Settings.Secure.getString(LifeApplication.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID))
                .append("\", \"").append(CheckVersion.getAppVersion())
                .append("\", \"").append(LifeApplication.getApplication().getPackageName())
                .append("\", \"").append(LifeApplication.getAppChannel());
        executeCallbackWithString(callback, stringBuilder.toString());
    }


    private void executeCallbackWithString(String callback, String arg) {
        // Wraps arg in double quotes so the callback receives it as a string argument.
        String url = "javascript:" + callback + "(\"" + arg + "\")";
        executeJavascript(url);
    }

    private void executeCallbackWithInt(String callback, int arg) {
        String url = "javascript:" + callback + "(" + arg + ")";
        executeJavascript(url);
    }

    private void executeCallbackWithObject(String callback, Object arg) {
        // Uses arg's toString, so a JSONObject arrives as an object literal, e.g.
        // cb({"success":"true"}).
        String url = "javascript:" + callback + "(" + arg + ")";
        executeJavascript(url);
    }

    private void executeJavascript(final String url) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Skips silently when no WebView is attached.
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                    Log.v("ProxyBridge", "[excuteCallBack]" + url);
                }
            }
        });
    }

    private void runOnMainThread(Runnable runnable) {
        // A null activity fails this instanceof test, and posting then falls back to a lazily
        // created Handler on the main looper.
        if (mActivity instanceof Activity) {
            mActivity.runOnUiThread(runnable);
        } else {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(runnable);
        }
    }

    private void showShareDialog(String url, String imgUrl, String title,
                                 String contentDesc, final String callback) {
        // The share panel is anchored to the bottom of the activity window. When a WebView and a
        // non-empty callback exist, the result is shown as a toast and sent as 1 or 0. The panel's
        // resources are released in every case.
        final GuessShare guessShare = new GuessShare(mActivity);
        guessShare.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0,
                title, contentDesc, url, imgUrl, new GuessShare.IShareResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (mWebView != null && StringUtils.isNotEmpty(callback)) {
                            if (success) {
                                Toast.makeText(mActivity, "分享成功！", Toast.LENGTH_SHORT).show();
                                mWebView.loadUrl("javascript:" + callback + "(1)");
                            } else {
                                Toast.makeText(mActivity, "分享失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                                mWebView.loadUrl("javascript:" + callback + "(0)");
                            }
                        }
                        guessShare.cleanResources();
                    }
                }, LoginLibrary.getInstance().getMemberIdIfSignedIn());
    }

    @JavascriptInterface
    public void doShare(String json) {
        Log.d("ProxyBridge", json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String callback = jsonObject.optString("callback");
            final String url = jsonObject.optString("url");
            final String imgUrl = jsonObject.optString("pic");
            final String title = jsonObject.optString("title");
            final String contentDesc = jsonObject.optString("desp");
            // 需要显示分享页面
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showShareDialog(url, imgUrl, title, contentDesc, callback);
                }
            });
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void getCoords(final String json) {
        try {
            JSONObject data = new JSONObject(json);
            // A newer getCoords call replaces any pending callback, so only the latest one
            // receives the location.
            locationCallback = data.optString("callback");
            LocationService.getCurrentLocation(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getUnitedDollarResult() {
        // Nothing is returned to the script.
        SDKEventBus.getDefault().post(new RefreshUserInfoEventStart(true, true));
    }

    @JavascriptInterface
    public void setTitleForNativeHeader(String title) {
        try {
            // The argument is JSON; only its "title" field is used, and an empty title is ignored.
            final String _title = new JSONObject(title).optString("title");
            if (!StringUtil.isEmpty(_title)) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onJavaScriptSetTitleForNativeHeader(_title);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void onJavaScriptSetTitleForNativeHeader(String title);

    protected abstract void onJavaScriptSetShareOptions(ProxyBridgeJsParametersDataObjects.ShareOptionsData shareOptionsData);

    @JavascriptInterface
    public void setShareOptions(String shareOptions) {
        Log.d("ProxyBridge", shareOptions);
        final String _shareOptions = shareOptions;
        // Decoding happens inside the posted Runnable, so parse errors are logged from the main
        // thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Gson gson = new Gson();
                    ProxyBridgeJsParameters params = gson.fromJson(_shareOptions, ProxyBridgeJsParameters.class);
                    ProxyBridgeJsParametersDataObjects.ShareOptionsData data =
                            gson.fromJson(params.data, ProxyBridgeJsParametersDataObjects.ShareOptionsData.class);

                    // The hook is called even when data decodes to null; only the success reply
                    // depends on data being present.
                    onJavaScriptSetShareOptions(data);

                    if (data != null) {
                        executeCallbackWithObject(params.callback, SuccessResult.createSuccessResult());
                    }
                } catch (Exception e) {
                    DebugLog.e(e.getMessage());
                }

            }
        });
    }

    static class SuccessResult {
        static JSONObject createSuccessResult() throws JSONException {
            JSONObject jsonObject = new JSONObject();
            // "success" holds the string "true", not a boolean.
            jsonObject.put("success", "true");
            return jsonObject;
        }
    }
}
