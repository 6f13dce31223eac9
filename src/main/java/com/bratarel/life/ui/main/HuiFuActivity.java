/*
 * Recharge page that loads a URL from the intent into a WebView with JavaScript on and form-data
 * saving off. Every resource URL the page loads is checked. When one ends with the success or
 * failure marker, the matching LlyPayResult is stored through PayManage and the activity closes.
 */
package com.bratarel.life.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elriza.paylibrary.LlyPayResult;
import com.bratarel.life.LifeBaseActivity;
import com.bratarel.life.R;
import com.bratarel.life.util.PayManage;
import com.bratarel.loginlib.util.ToastUtil;

/**
 * 汇付充值界面
 */
public class HuiFuActivity extends LifeBaseActivity{

    public static final String INTENT_KEY_HUIFU_URL = "huifu_url";
    public static final String CALLBACK_URL_SUBSTRING_SUCCESS = "Success=true";
    public static final String CALLBACK_URL_SUBSTRING_FAIL = "Success=false";
    private WebView webView;

    /**
     * A null or empty URL shows a toast instead of starting the page.
     */
    public static void launchFrom(Context context, String url){
        if (null == url || url.isEmpty()){
            ToastUtil.showToast(context, "url is empty");
        }else{
            Intent intent = new Intent(context, HuiFuActivity.class);
            intent.putExtra(INTENT_KEY_HUIFU_URL, url);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);

        webView = (WebView)findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // 不保留表单数据
        webSettings.setSaveFormData(false);
        // support javaScript
        webSettings.setJavaScriptEnabled(true);

        setupWebViewClient();

        setupWebChromeClient();

        Intent intent = getIntent();
        if (null != intent){
            String url = getIntent().getStringExtra(INTENT_KEY_HUIFU_URL);
            webView.loadUrl(url);
        }
    }

    private void setupWebViewClient(){
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Runs for every resource the page loads, not only top-level navigation, so a
                // matching resource URL ends the page at once.
                if (null != url && !"".equals(url)){
                    handlePayResult(url);
                }
            }
        });
    }

    private void setupWebChromeClient(){
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Uses endsWith. For example, "...?Success=true" matches, but "...?Success=true&x=1" does not,
     * and URLs matching neither marker are ignored.
     */
    private void handlePayResult(String resultURL){
        // 充值成功
        if (resultURL.endsWith(CALLBACK_URL_SUBSTRING_SUCCESS)){
            PayManage.setPayResult(new LlyPayResult(1001));
            finish();
        // 充值失败
        }else if (resultURL.endsWith(CALLBACK_URL_SUBSTRING_FAIL)){
            PayManage.setPayResult(new LlyPayResult(1002));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
