/*
 * Holds shared WebView setup. setDefaultWebSettings applies the app's settings to a WebView.
 * DefaultWebViewClient decides which navigations stay inside the WebView. It spots payment-result
 * redirects by URL suffix, records the result and closes the hosting activity. Other non-http(s)
 * URLs are passed to other apps as view intents, and http and https pages load in place.
 */
package com.bratarel.life.webplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elriza.paylibrary.LlyPayResult;
import com.bratarel.life.util.PayManage;
import com.bratarel.loginlib.util.DebugLog;

import java.lang.ref.WeakReference;

public class WebViewConfigs {

    /**
     * Set default setting for application web view
     *
     * @param context   app context
     * @param webSettings  web setting
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setDefaultWebSettings(Context context,
                                 WebSettings webSettings) {
        // Pages are fetched from the network rather than from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // do not run http scripts inside https pages; http images still show, as in browsers
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            final String dir = context.getDir("database", Context.MODE_PRIVATE).getPath();
            webSettings.setDatabasePath(dir);
        }
    }

    /**
     * Declares openFileChooser overloads for an upload callback, with optional accept-type and
     * capture arguments.
     */
    public interface WebChromeClientFileChooserHack {
        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

        void openFileChooser(ValueCallback uploadMsg, String acceptType );

        void openFileChooser(ValueCallback<Uri> uploadMsg);
    }

    public static class DefaultWebViewClient extends WebViewClient {

        /**
         * Weak so the client does not keep a finished activity alive; get() may then return null.
         */
        private WeakReference<Activity> activityRef;

        public DefaultWebViewClient(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for a null URL consumes it, so nothing loads.
            if (null == url) {
                return true;
            }
            // E.g. a redirect ending in "?Success=true" records result 1001 and closes the
            // activity instead of loading the page.
            if (handlePayResult(url)) {
                // 支付结果回调页面：跳回APP
                if (null != activityRef.get()) {
                    activityRef.get().finish();
                }
                return true;
            }
            //access other intent except http or https
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If the activity is gone or no app handles the scheme, the exception is
                    // caught and the URL is still consumed.
                    activityRef.get().startActivity(intent);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        private static boolean handlePayResult(String url) {
            boolean dealed = true;
            // Suffix checks are exact and case-sensitive: "Success=true" gives 1001,
            // "Success=false" gives 1002, and anything else is reported as unhandled.
            if (url.endsWith("Success=true")) {
                PayManage.setPayResult(new LlyPayResult(1001));
            } else if (url.endsWith("Success=false")) {
                PayManage.setPayResult(new LlyPayResult(1002));
            } else {
                dealed = false;
            }
            return dealed;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DebugLog.v(url);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            // Resubmits the form data every time, without asking the user.
            resend.sendToTarget();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DebugLog.w("errorCode = " + errorCode + ", failingUrl = " + failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            DebugLog.w("SslErrorHandler: " + error);
            // Any certificate error cancels the load rather than proceeding.
            handler.cancel();
        }
    }
}
