/*
 * Opens WebViewOuterActivity on the page from ApiClient.getH5LianDouUrl, with the default config
 * that has no bottom bar or title bar, passed as an intent extra. launchFrom(Context) casts the
 * context to Activity, so it needs an Activity. finish always sets RESULT_OK, so callers of
 * launchFrom(Fragment, int) get OK however the page closes.
 */
package com.bratarel.life.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.webplugin.WebViewOuterActivity;
import com.bratarel.life.webplugin.WebViewParametersConfig;

public class CoinActivity extends WebViewOuterActivity {

    public static void launchFrom(Context context) {
        context.startActivity(getIntent((Activity) context));
    }

    public static void launchFrom(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(fragment.getActivity()), requestCode);
    }

    public static Intent getIntent(Activity activity) {
        Intent intent = new Intent(activity, CoinActivity.class);
        intent.putExtra(
                "INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG",
                WebViewParametersConfig.getDefaultConfigWithOutBottomBarAndTitleBar(
                        ApiClient.getH5LianDouUrl()));
        return intent;
    }

    @Override
    public void finish() {
        // The result is set just before finishing so it covers every way the page can close.
        setResult(Activity.RESULT_OK);
        super.finish();
    }
}
