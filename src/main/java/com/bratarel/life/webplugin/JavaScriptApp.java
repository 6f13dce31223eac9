/*
 * Exposes page navigation to JavaScript under the name "app". getNavigator lazily creates one
 * Navigator and returns that same instance until deleteNavigator clears it. The Navigator's back
 * and forward calls post to the activity's UI thread before touching the WebView, and they move
 * through history only when an entry exists in that direction.
 */
package com.bratarel.life.webplugin;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/** Provide Java Script bridge for application */
public class JavaScriptApp {
    public static final String JAVA_SCRIPT_NAME = "app";
    private Activity mActivity;
    private WebView mWebView;
    private Navigator navigator;

    public JavaScriptApp(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    class Navigator {
        private Navigator() {}

        @JavascriptInterface
        public void back() {
            // JavaScript-interface calls arrive on a background thread, so the WebView is touched
            // only inside the posted Runnable.
            mActivity.runOnUiThread(
                    new Runnable() {
                        public void run() {
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                            }
                        }
                    }
            );
        }

        @JavascriptInterface
        public void forward() {
            mActivity.runOnUiThread(
                    new Runnable() {
                        public void run() {
                            if (mWebView.canGoForward()) {
                                mWebView.goForward();
                            }
                        }
                    }
            );
        }
    }

    @JavascriptInterface
    public Navigator getNavigator() {
        // Built on the first request; a call after deleteNavigator creates a fresh instance.
        if (navigator == null) {
            navigator = new Navigator();
        }
        return navigator;
    }

    public void deleteNavigator() {
        navigator = null;
    }
}
