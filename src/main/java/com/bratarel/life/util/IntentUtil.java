/*
 * Builds and starts intents for in-app screens, external viewers and the in-app web view, and
 * copies map values into typed extras. The web-view entry points all turn their flags into a
 * WebViewParametersConfig and end in a WebViewOuterActivity intent that carries that config under
 * a fixed key, some with an extra title. goMainActivity returns to the main screen on a chosen tab
 * and finishes the calling screen.
 */
package com.bratarel.life.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bratarel.life.R;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.webplugin.WebViewOuterActivity;
import com.bratarel.life.webplugin.WebViewParametersConfig;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IntentUtil {

    public static void goPage(Activity activity, Class<?> clazz) {
        goPage(activity, clazz, null);
    }

    public static final void goPage(Activity activity,
                                    Class<?> clazz, Map<String, Object> map) {
        Intent intent = getIntent();
        intent.setClass(activity, clazz);

        putExtra(intent, map);

        activity.startActivity(intent);
    }

    /**
     * Integer, String and Boolean are tested before Serializable because they are Serializable
     * too. This order stores them as typed extras that receivers read with getIntExtra and similar
     * calls. Any other Serializable, such as a Long, is stored as Serializable. Entries with null
     * or empty keys, null values or values of other types are skipped.
     */
    public static void putExtra(Intent intent, Map<String, Object> map) {
        if (null != map) {
            String key;
            Set<Map.Entry<String, Object>> set = map.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = set.iterator();
            Map.Entry<String, Object> entry;
            Object obj;
            while (iterator.hasNext()) {
                entry = iterator.next();
                key = entry.getKey();
                obj = entry.getValue();
                if (!TextUtils.isEmpty(key)) {
                    if (obj instanceof Integer) {
                        intent.putExtra(key, (Integer) obj);
                    } else if (obj instanceof String) {
                        intent.putExtra(key, (String) obj);
                    } else if (obj instanceof Boolean) {
                        intent.putExtra(key, (Boolean) obj);
                    } else if (obj instanceof Serializable) {
                        intent.putExtra(key, (Serializable) obj);
                    } else if (obj instanceof Parcelable) {
                        intent.putExtra(key, (Parcelable) obj);
                    }
                }
            }
        }
    }

    public static void gotoWebsite(Activity activity, String url) {
        Intent intent = getIntent();
        intent.setAction(Intent.ACTION_VIEW);
        // A null url becomes an empty Uri for ACTION_VIEW.
        intent.setData(Uri.parse(url == null ? "" : url));
        activity.startActivity(intent);
    }


    /**
     * Returns a new Intent on every call, so callers may change it freely.
     */
    public static Intent getIntent() {
        return new Intent();
    }

    public static final Intent getIntent(Context context, Class<?> clazz) {
        return getIntent().setClass(context, clazz);
    }

    public static void goMainActivity(Context context, int indexPosition) {
        Intent intent = getIntent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("tab_index", indexPosition);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the screens above
        // it. The tab_index extra then reaches that instance as a new intent instead of a fresh
        // launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);

        // The class comparison is exact, so only MainActivity itself is kept open. Any other
        // Activity context is finished, and a non-Activity context is left alone.
        if (!context.getClass().equals(MainActivity.class) && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void goWebView(Context context, String url) {
        WebViewParametersConfig config = WebViewParametersConfig.getDefaultConfig(url);

        goWebView(context, config);
    }

    public static void goWebView(Context context, String url, boolean showTitleBar, boolean showBottomBar) {
        WebViewParametersConfig config = selectWebViewConfig(url, showTitleBar, showBottomBar);

        goWebView(context, config);
    }

    /**
     * The title is passed as its own extra. showTopTitle only picks between the default config and
     * the one without a title bar.
     */
    public static void goWebView(Context context, String url, String title, boolean showTopTitle) {

        WebViewParametersConfig config;
        if (showTopTitle) {
            config = WebViewParametersConfig.getDefaultConfig(url);
        } else {
            config = WebViewParametersConfig.getDefaultConfigWithoutTitleBar(url);
        }
        goWebView(context, title, config);
    }

    public static void goWebView(Context context, String title, WebViewParametersConfig config) {
        Intent intent = getIntent();
        intent.setClass(context, WebViewOuterActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG", config);
        context.startActivity(intent);
    }

    /**
     * Unlike the title overload, this intent carries only the config extra.
     */
    public static void goWebView(Context context, WebViewParametersConfig config) {
        Intent intent = getWebViewIntent(context, config);
        context.startActivity(intent);
    }

    public static Intent getWebViewIntent(Context context, WebViewParametersConfig config) {
        Intent intent = getIntent();
        intent.setClass(context, WebViewOuterActivity.class);
        intent.putExtra("INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG", config);
        return intent;
    }

    public static Intent getWebViewIntent(Context context, String url, boolean showTitleBar,
                                          boolean showBottomBar) {
        WebViewParametersConfig config = selectWebViewConfig(url, showTitleBar, showBottomBar);
        return getWebViewIntent(context, config);
    }

    /**
     * Maps the flags to factories: both true uses the default config, title only uses
     * getDefaultConfigWithTitleBar, bottom only uses getDefaultConfigWithoutTitleBar, and neither
     * uses getDefaultConfigWithOutBottomBarAndTitleBar.
     */
    private static WebViewParametersConfig selectWebViewConfig(String url, boolean showTitleBar, boolean showBottomBar) {

        WebViewParametersConfig config;

        if (showTitleBar) {
            if (showBottomBar) {
                config = WebViewParametersConfig.getDefaultConfig(url);
            } else {
                config = WebViewParametersConfig.getDefaultConfigWithTitleBar(url);
            }
        } else {
            if (showBottomBar) {
                config = WebViewParametersConfig.getDefaultConfigWithoutTitleBar(url);
            } else {
                config = WebViewParametersConfig.getDefaultConfigWithOutBottomBarAndTitleBar(url);
            }
        }
        return config;
    }

    public static void openKeFu(Context context) {
        // When the named app is installed, setPackage sends the fixed link straight to it.
        // Otherwise a web page is built from a string-resource format filled with a number from
        // resources, and it opens in the in-app web view with its right view hidden.
        if (PackageUtil.isAppInstalled(context, "com.tencent.mobileqq")) {
            String qqNumberUrl = "http://qm.qq.com/cgi-bin/qm/qr?k=YOUR_QQ_KEY&t=YOUR_QQ_TOKEN";
            Uri uri = Uri.parse(qqNumberUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.setPackage("com.tencent.mobileqq");
            context.startActivity(it);
        } else {
            WebViewParametersConfig config = WebViewParametersConfig.getDefaultConfig(context
                    .getResources().getString(
                            R.string.web_qq_customer_service_url_format
                            , context.getResources().getString(R.string.setting_about_qq_number)));
            config.setShowRightView(false);
            IntentUtil.goWebView(context, "在线客服", config);
        }
    }

}
