/*
 * Hosts a web page full screen. onCreate reads a title and a serialized WebViewParametersConfig
 * from the launching intent, and showFragment places a WebViewOuterFragment built from them into
 * the content root. The fragment reports its WebView through onWebViewInitSuccess and gets the
 * first chance at the back key. A granted location permission starts a location fetch.
 */
package com.bratarel.life.webplugin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebView;

import com.bratarel.life.LifeBaseActivity;
import com.bratarel.life.R;
import com.bratarel.life.service.LocationService;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.util.PermissionUtil;
import com.bratarel.loginlib.util.ToastUtil;

/**
 * 包含WebView的 Activity
 */
public class WebViewOuterActivity extends LifeBaseActivity implements WebViewOuterFragment.OnWebViewInitSuccess {

    public static final String EXTRA_TITLE = "title";
    private WebViewParametersConfig parametersConfig;
    private String title;
    private FragmentManager fragmentManager;
    private WebViewOuterFragment fragment;
    private WebView webView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            title = intent.getStringExtra(EXTRA_TITLE);
            // The fragment's arguments below use this same key for the config.
            String key = "INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG";
            parametersConfig = (WebViewParametersConfig) intent.getSerializableExtra(key);
        }

        fragmentManager = getSupportFragmentManager();
        showFragment();
    }

    private void showFragment() {
        // Without a config no fragment is added, and the activity stays empty.
        if (null != parametersConfig) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle arguments = new Bundle();
            arguments.putSerializable("INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG", parametersConfig);
            fragment = WebViewOuterFragment.newInstance(arguments);

            // The title is added to the same arguments bundle only when non-empty.
            if (!StringUtil.isEmpty(title)) {
                arguments.putString(EXTRA_TITLE, title);
            }
            transaction.replace(android.R.id.content, fragment);

            // Allowing state loss avoids an exception if this runs after the activity state has
            // been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onWebViewInitSuccess(WebView mWebView) {
        webView = mWebView;
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared so onBackPressed and later callers no longer reach the fragment or the WebView.
        fragment = null;
        webView = null;
    }

    @Override
    public void onBackPressed() {
        // When the fragment returns true it has consumed the key; otherwise the activity handles
        // it normally.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionUtil.PERMISSION_REQUEST_CODE_LOCATION: {
                // An empty result array, as from a cancelled request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationService.getCurrentLocation(this);
                } else {
                    ToastUtil.showToast(getContext(), R.string.llloginsdk_toast_permission_location_denied);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
