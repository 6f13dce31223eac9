/*
 * Wraps a WebView in a relative layout with a centered spinner shown while a page loads. The
 * constructor builds both children and then configures the web view, whose client shows the
 * spinner when a page starts, hides it when it finishes and forwards both events to one optional
 * listener. loadUrl, canGoBack and goBack pass straight through to the inner web view.
 */
package com.bratarel.loginlib.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingWebView extends RelativeLayout
{
    private WebView webView;
    private ProgressBar progressBar;
    private OnPageLoadListener pageLoadListener;

    public LoadingWebView(Context context)
    {
        this(context, null);
    }

    public LoadingWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Children must exist before configureWebView, which reads webView and whose client uses
        // progressBar.
        createChildViews(context);
        configureWebView();
    }

    @TargetApi(11)
    private void createChildViews(Context context)
    {
        webView = new WebView(context);
        // A transparent background lets this layout's own background show behind the page.
        webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        // Added after the web view, so it is drawn on top of it.
        addView(progressBar, layoutParams);
        // Hidden until the first onPageStarted.
        progressBar.setVisibility(INVISIBLE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView()
    {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBuiltInZoomControls(true);
        // A cached copy is used whenever one exists, even if stale; the network is used only on a
        // miss.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                // The listener field is read at event time, so a listener set after loading began
                // still gets later events.
                progressBar.setVisibility(VISIBLE);
                if (pageLoadListener != null)
                    pageLoadListener.onPageStarted(view, url, favicon);
            }

            @Override
            @SuppressLint("NewApi")
            public void onPageFinished(WebView view, String url)
            {
                // The spinner is hidden before the listener runs.
                progressBar.setVisibility(INVISIBLE);
                if (pageLoadListener != null)
                    pageLoadListener.onPageFinished(view, url);
            }
        });
    }

    public void loadUrl(String url)
    {
        webView.loadUrl(url);
    }

    public boolean canGoBack()
    {
        return webView.canGoBack();
    }

    public void goBack()
    {
        webView.goBack();
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    /**
     * Only one listener is held; a new call replaces it and null stops forwarding.
     */
    public void setOnPageLoadListener(OnPageLoadListener listener)
    {
        pageLoadListener = listener;
    }

    public interface OnPageLoadListener
    {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }
}
