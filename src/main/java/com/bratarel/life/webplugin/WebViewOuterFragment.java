/*
 * Hosts a WebView inside a pull-to-refresh wrapper and a RequestStatusLayout, set up from a
 * WebViewParametersConfig read out of the fragment arguments. onCreateView builds the status
 * layout, initFromArguments finds the WebView and applies the header and pull settings, and
 * initWebView installs the JavaScript bridges and clients and resolves the URL. loadPage then
 * starts the load with a ten-second progress watchdog. The shared lastErrorCode and refreshing
 * fields are written by the refresh button, the watchdog and onReceivedError, and read in
 * onPageFinished to pick the normal, network-failure or server-error state. Page scripts can
 * change the header, title and share options and end pull refreshes through ProxyBridge.
 */
package com.bratarel.life.webplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.life.ui.dialog.DialogFragmentWebViewMenu;
import com.bratarel.life.ui.goods.SimilarToGoodsListActivity;
import com.bratarel.life.util.ClipboardManagerUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.life.webplugin.model.ProxyBridgeJsParametersDataObjects;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.DimenUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.io.File;
import java.util.Map;

/**
 * Lifecycle callbacks pass through to proxyBridge only when it exists, because it is built only
 * after a WebView was found.
 */
public class WebViewOuterFragment extends BaseUiFragment {

    private WebView webView = null;
    private ProxyBridge proxyBridge;

    @Deprecated
    private View emptyView;
    @Deprecated
    private ImageView emptyImageView;
    @Deprecated
    private TextView emptyTextView;

    private String url = null;
    private ProgressBar progressBar;
    /**
     * Set once load progress reaches 20; until then timeoutRunnable may abort the load.
     */
    private boolean progressReached = false;
    /**
     * Posted by loadPage for 10 seconds; if progress is still below 20 it stops loading and sets
     * lastErrorCode to -8, which is at most -2, so a following updateErrorView shows the
     * network-failure state.
     */
    private Runnable timeoutRunnable = new Runnable() {
        public void run() {
            if (!progressReached) {
                progressReached = false;
                refreshing = false;
                lastErrorCode = -8;
                webView.stopLoading();
            }
        }
    };

    private String localBasePath = null;
    private String localIndexHtmlPath = null;
    private CharSequence title = null;
    /**
     * 0 means success, -1000 a load started by the refresh button, any other value the last
     * WebView error code; only onPageFinished turns a -1000 back into 0.
     */
    private int lastErrorCode = 0;
    /**
     * Keeps the refresh button from starting a second load; cleared when a page finishes or the
     * watchdog fires.
     */
    private boolean refreshing;

    private PullToRefreshWebView pullToRefreshWebView;
    private WebSettings webSettings;
    private JavaScriptApp javaScriptApp;

    private WebViewParametersConfig parametersConfig;
    private DialogFragmentWebViewMenu webViewMenu;

    private ValueCallback<Uri> fileChooserCallback;
    private RequestStatusLayout requestStatusLayout;
    private ProxyBridgeJsParametersDataObjects.ShareOptionsData shareOptionsData;
    private OnWebViewInitSuccess onWebViewInitSuccessListener;

    public static WebViewOuterFragment newInstance(Bundle arguments) {
        WebViewOuterFragment fragment = new WebViewOuterFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The listener is stored before onCreateView runs, so it is called with the WebView as soon as
     * initFromArguments finds it.
     */
    public static WebViewOuterFragment newInstance(Bundle arguments, OnWebViewInitSuccess onWebViewInitSuccess) {
        WebViewOuterFragment fragment = new WebViewOuterFragment();
        fragment.setArguments(arguments);
        fragment.setOnWebViewInitSuccess(onWebViewInitSuccess);
        return fragment;
    }

    public WebViewOuterFragment() {
    }

    /**
     * Empty hook for subclasses, called on every refresh-button press and every pull, whether or
     * not a load starts.
     */
    protected void doRefresh() {

    }

    public void setOnWebViewInitSuccess(OnWebViewInitSuccess onWebViewInitSuccess) {
        onWebViewInitSuccessListener = onWebViewInitSuccess;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        requestStatusLayout = new RequestStatusLayout(getContext());
        requestStatusLayout.setNormalLayoutRes(R.layout.fragment_webview);
        requestStatusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastErrorCode = 0;
                getActivity().finish();
            }
        });
        requestStatusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!refreshing) {
                    // -1000 marks a load started from the refresh button
                    lastErrorCode = -1000;
                    refreshing = true;
                    // Reloads when the WebView already has history entries, otherwise loads url
                    // afresh.
                    loadPage(webView.copyBackForwardList().getSize() != 0);
                }
                doRefresh();
            }
        });
        containerView.addView(requestStatusLayout);

        emptyView = requestStatusLayout.findViewById(R.id.re_listnull);
        emptyImageView = (ImageView) requestStatusLayout.findViewById(R.id.iv_listnull);
        emptyTextView = (TextView) requestStatusLayout.findViewById(R.id.tv_listnull);

        // initFromArguments leaves webView null when the config has no URL and no local paths; the
        // activity is then finishing and nothing else is set up.
        initFromArguments(view);
        if (webView == null) {
            return view;
        }
        // initWebView must run before loadPage because it normalises url and installs the clients
        // that react to the load.
        initWebView();

        loadPage(false);

        return view;
    }

    private void initFromArguments(View view) {
        Bundle args = getArguments();
        // Precondition: the arguments carry a config under INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG,
        // since its getters are called straight away.
        parametersConfig = (WebViewParametersConfig) args.getSerializable(WebViewParametersConfig.INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG);
        url = parametersConfig.getUrl();
        localBasePath = parametersConfig.getLocalBasePath();
        localIndexHtmlPath = parametersConfig.getLocalIndexHtmlPath();
        boolean showTitleBar = parametersConfig.isShowTitleBar();

        title = args.getString("title");
        // All three sources empty counts as an invalid link: a toast is shown and the host
        // activity finishes.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(localBasePath) && TextUtils.isEmpty(localIndexHtmlPath)) {
            Toast.makeText(getActivity(), "链接地址错误！", Toast.LENGTH_LONG).show();
            getActivity().finish();
        } else {
            setNavigationBarVisible(showTitleBar);

            pullToRefreshWebView = (PullToRefreshWebView) view.findViewById(R.id.pull_to_refresh_web_view);
            // Pulling works only from the top edge, and only when the config enables it.
            pullToRefreshWebView.setMode(parametersConfig.isPullToRefreshEnabled() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
            pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
                @Override
                public void onRefresh(final PullToRefreshBase<WebView> refreshView) {
                    doRefresh();

                    final WebView webView = refreshView.getRefreshableView();
                    // proxyBridge is built in initWebView right after this method; the listener
                    // only fires on a user pull, by which time it exists.
                    final ProxyBridge.RefreshDelegate delegate = proxyBridge.getRefreshDelegate();
                    if (delegate != null) {
                        // When the page has registered a refresh delegate, its JavaScript function
                        // named delegate.name is called, and the spinner closes after
                        // delegate.timeout milliseconds unless the page ends it earlier through
                        // onJavaScriptEndRefreshing.
                        String js = String.format("javascript:%s()", delegate.name);
                        webView.loadUrl(js);
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshView.onRefreshComplete();
                            }
                        }, delegate.timeout);
                    } else {
                        // Without a delegate the spinner closes at once and the page reloads
                        // natively.
                        refreshView.onRefreshComplete();
                        webView.reload();
                    }
                }
            });
            webView = pullToRefreshWebView.getRefreshableView();

            // The listener sees the WebView before any settings or bridges are applied.
            if (onWebViewInitSuccessListener != null) {
                onWebViewInitSuccessListener.onWebViewInitSuccess(webView);
            }

            webSettings = webView.getSettings();

            // Caching is turned off and the existing cache cleared, so each visit fetches fresh
            // content.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.clearCache(true);

            // topProgressBar comes from the base class; a max of 100 matches the 0-100 values
            // given to onProgressChanged.
            progressBar = topProgressBar;
            progressBar.setMax(100);
        }
    }

    /**
     * Called at start-up from the config and later from the page through ProxyBridge. Hiding skips
     * all header setup. Showing re-applies the stored title, the back button (mirrored on the
     * status layout) and the menu icon.
     */
    public void setNavigationBarVisible(boolean flag) {
        if (!flag) {
            navigationBar.setVisibility(View.GONE);
        } else {
            navigationBar.setVisibility(View.VISIBLE);
            navigationBar.setTitleText(title);

            boolean showBackView = parametersConfig.isShowBackView();
            requestStatusLayout.setShowBack(showBackView);
            if (showBackView) {
                navigationBar.showBackView();
            } else {
                navigationBar.hideBackView();
            }

            if (parametersConfig.isShowRightView()) {
                int rid = R.drawable.icon_menu_web_view;
                navigationBar.addRightView(rid, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu();
                    }
                });
            } else {
                navigationBar.removeRightView();
            }
        }
    }

    /**
     * The menu dialog is created once and reused; only its share options are refreshed on each
     * show, so the latest values set by the page are offered.
     */
    private void showMenu() {
        if (webViewMenu == null) {
            webViewMenu = DialogFragmentWebViewMenu.newInstance();
            webViewMenu.setOnClickListenerCopyUrl(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = webView.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        ClipboardManagerUtil.saveTextToClipboard(url);
                        ToastUtil.showToast(getActivity(), "已复制");
                    }
                }
            });
            webViewMenu.setOnClickListenerRefresh(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webView.reload();
                }
            });
        }
        webViewMenu.setShareOptionsData(shareOptionsData);
        webViewMenu.show(getActivity().getSupportFragmentManager().beginTransaction(), null);
    }


    /**
     * Stores the options for the next menu show and pushes them into an already created menu at
     * once.
     */
    private void setShareOptions(ProxyBridgeJsParametersDataObjects.ShareOptionsData data) {
        shareOptionsData = data;
        if (webViewMenu != null) {
            webViewMenu.setShareOptionsData(shareOptionsData);
        }
    }


    /**
     * Does nothing while there is no navigation bar, so title also stays unchanged then.
     */
    private void setTitle(String title) {
        if (navigationBar != null) {
            this.title = title;
            navigationBar.setTitleText(title);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        WebViewConfigs.setDefaultWebSettings(getContext(), webView.getSettings());

        // ProxyBridge is subclassed so each JavaScript request is routed to this fragment's
        // header, title, menu and refresh state.
        proxyBridge = new ProxyBridge(getActivity(), webView) {
            @Override
            protected void onJavaScriptBack() {
                // getActivity can be null once the fragment is detached, so finishing is skipped
                // then.
                if (WebViewOuterFragment.this.getActivity() != null) {
                    WebViewOuterFragment.this.getActivity().finish();
                }
            }

            @Override
            protected void onJavaScriptConfigureShowHeader(boolean isShowHeader) {
                setNavigationBarVisible(isShowHeader);
            }

            @Override
            protected void onJavaScriptConfigureSetTitle(String title) {
                WebViewOuterFragment.this.setTitle(title);
            }

            @Override
            protected void onJavaScriptSetShareOptions(ProxyBridgeJsParametersDataObjects.ShareOptionsData shareOptionsData) {
                WebViewOuterFragment.this.setShareOptions(shareOptionsData);
            }

            @Override
            protected void onJavaScriptShowSimilarToGoodsList(long productId) {
                // A loading dialog covers the product-detail request, and each callback path
                // dismisses it; the list screen opens only if the fragment is still added when the
                // response arrives.
                DialogUtil.showLoadingDialog(WebViewOuterFragment.this.getContext());
                ApiClient.requestGetProductDetail(toString(), productId, new ApiCallback() {
                    @Override
                    public void onSuccess(Map headers, ResponseModel responseModel) {
                        onProductDetail(headers, (ProductDetailResponse) responseModel);
                    }

                    public void onProductDetail(Map<String, String> headers, ProductDetailResponse responseModel) {
                        DialogUtil.dismisLoading();
                        if (WebViewOuterFragment.this.isAdded()) {
                            SimilarToGoodsListActivity.launchFrom(WebViewOuterFragment.this.getContext(), responseModel.data);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Map headers, Throwable throwable, String responseString) {
                        DialogUtil.dismisLoading();
                        ResponseErrorHandler.showNetworkFailureToast(statusCode, throwable);
                    }

                    @Override
                    public void onApiStatusCode(int statusCode, Map headers, String msg) {
                        DialogUtil.dismisLoading();
                        ResponseErrorHandler.showApiStatusToast(statusCode, msg);
                    }
                });
            }

            @Override
            protected void onJavaScriptEndRefreshing() {
                pullToRefreshWebView.onRefreshComplete();
            }

            @Override
            protected void onJavaScriptSetTitleForNativeHeader(String title) {
                WebViewOuterFragment.this.setTitle(title);
            }
        };

        // The bridge's onCreate runs before it is exposed to page scripts as proxyBridge;
        // JavaScriptApp is exposed as app.
        proxyBridge.onCreate();
        webView.addJavascriptInterface(proxyBridge, "proxyBridge");

        javaScriptApp = new JavaScriptApp(getActivity(), webView);
        webView.addJavascriptInterface(javaScriptApp, "app");

        webView.setWebViewClient(new WebViewConfigs.DefaultWebViewClient(getActivity()) {
            @Override
            public void onPageFinished(WebView view, String url) {
                // With a title bar and back view, the left header slot is rebuilt after each page.
                // Once the WebView has history, a close icon with 10dp padding is added that
                // finishes the activity, while the back key keeps stepping through history via
                // onBackPressed.
                if (parametersConfig.isShowTitleBar() && parametersConfig.isShowBackView()) {
                    getNavigationBar().removeLeftView();
                    if (view.canGoBack()) {
                        final ImageView iv = new ImageView(view.getContext());
                        int padding = DimenUtil.dpToPx(view.getContext(), 10.0F);
                        iv.setPadding(padding, padding, padding, padding);
                        iv.setImageResource(R.drawable.common_close_dialog);

                        getNavigationBar().addLeftView(iv, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Activity context = WebViewOuterFragment.this.getActivity();
                                if (context != null) {
                                    context.finish();
                                }
                            }
                        });
                    }
                }
                // A refresh-button load (-1000) counts as success and is reset to 0. Any other
                // code, including one written by onReceivedError during this load, is kept and
                // shown by updateErrorView.
                refreshing = false;
                if (lastErrorCode == -1000) {
                    lastErrorCode = 0;
                } else {
                    // For this one chat page, styling script is injected and the method returns
                    // early, so updateErrorView is not called for it.
                    if (url.startsWith("http://webchat.b.qq.com/webchat.htm")) { //腾讯客服特殊处理
                        view.loadUrl("javascript:(function() { " +
                                "document.getElementsByTagName('textarea')[0].style.fontSize = '24px'; " +   //调整字体大小
                                "document.getElementById('chat_nm_tips').style.display = 'none'; " +   // 隐藏提示
                                "document.getElementById('max').style.display = 'none'; " +     // 隐藏弹出
                                "document.getElementById('close').style.display = 'none'; " +   // 隐藏右上角×号
                                "document.getElementById('chat_nm_bn_close').style.display = 'none'; " +    // 关闭
                                "})()");
                        return;
                    }
                }
                updateErrorView();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                DebugLog.w("errorCode = " + errorCode + ", failingUrl = " + failingUrl);
                // Outside refresh-button loads, the failed frame is replaced by empty content
                // under the same URL. The error code is then stored for onPageFinished to show:
                // for example, -2 leads to the network-failure state and -1 to the server-error
                // state.
                if (lastErrorCode != -1000) {
                    view.loadDataWithBaseURL(failingUrl, null, "text/html", "UTF-8", failingUrl);
                }
                lastErrorCode = errorCode;
            }
        });

        webView.setWebChromeClient(new WebChromeClientImpl());

        if (url != null && url.length() > 0) {
            String checkUrl = url.toString();
            if (!URLUtil.isNetworkUrl(checkUrl)) {
                url = "http://" + url;
            }
        } else {
            if (localBasePath != null) {
                if (!localBasePath.startsWith("file:///")) {
                    localBasePath = "file:///" + localBasePath;
                }
            }
            webView.loadDataWithBaseURL(localBasePath, localIndexHtmlPath, "text/html", "utf-8", null);

            url = localBasePath + File.separator + localIndexHtmlPath;
        }
    }

    /**
     * Each call re-arms the watchdog: progressReached goes false, and timeoutRunnable fires in 10
     * seconds unless onProgressChanged reaches 20 first. The status layout shows loading until
     * onPageFinished calls updateErrorView.
     */
    private void loadPage(boolean isReload) {
        progressReached = false;
        webView.postDelayed(timeoutRunnable, 10 * 1000);

        requestStatusLayout.setStateLoading(2);
        if (isReload) webView.reload();
        else webView.loadUrl(url);
    }

    /**
     * Maps lastErrorCode to a state: 0 shows normal, -2 and below the network-failure state, and
     * any other non-zero code (such as -1 or a positive value) the server-error state. The WebView
     * stays visible in all three cases.
     */
    private void updateErrorView() {
        if (lastErrorCode == 0) {
            emptyView.setVisibility(View.GONE);
            requestStatusLayout.setStateNormal();
            webView.setVisibility(View.VISIBLE);
        } else {
            if (lastErrorCode <= -2) {
                requestStatusLayout.setStateNetworkFailure();
                emptyTextView.setText(R.string.web_load_no_network);
                emptyImageView.setBackgroundResource(R.drawable.xiaolian_null_tuba_404);
            } else {
                requestStatusLayout.setState5xx();
                emptyTextView.setText(R.string.web_load_server_error);
                emptyImageView.setBackgroundResource(R.drawable.xiaolian_null_tuba_500);
            }
            emptyView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the back press was used to step back in page history, false when the host
     * should handle it.
     */
    protected boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The bridge is torn down before the base class destroy, and the app interface's navigator
        // is removed after it.
        if (proxyBridge != null) {
            proxyBridge.onDestroy();
        }
        super.onDestroy();

        if (javaScriptApp != null) {
            javaScriptApp.deleteNavigator();
        }
    }

    @Override
    public void onResume() {
        if (proxyBridge != null) {
            proxyBridge.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (proxyBridge != null) {
            proxyBridge.onPause();
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // 1001 is the request code every file-chooser overload uses.
            case 1001: {
                if (this.fileChooserCallback == null) {
                    return;
                }
                // The WebView receives null when the user cancels or no intent comes back; the
                // callback is then cleared so each chooser is answered once.
                Uri result = ((intent != null) && (resultCode == Activity.RESULT_OK)) ? intent.getData() : null;
                this.fileChooserCallback.onReceiveValue(result);
                this.fileChooserCallback = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Updates the title and progress bar and answers the file-chooser calls declared by
     * WebViewConfigs.WebChromeClientFileChooserHack.
     */
    final class WebChromeClientImpl extends WebChromeClient implements WebViewConfigs.WebChromeClientFileChooserHack {

        @Override
        public void onReceivedTitle(WebView view, String receivedTitle) {
            // The page's own title is used only while the header is visible and the title field is
            // empty by StringUtil.isEmpty's test.
            if (navigationBar.getVisibility() == View.VISIBLE
                    && StringUtil.isEmpty(String.valueOf(title))) {
                navigationBar.setTitleText(receivedTitle);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // At 100 the bar resets to 0 so it empties once loading completes; reaching 20 cancels
            // the watchdog, only once per loadPage.
            progressBar.setProgress(progress < 100 ? progress : 0);
            if (!progressReached && progress >= 20) {
                progressReached = true;
                webView.removeCallbacks(timeoutRunnable);
            }
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            // Each overload overwrites the single pending callback and starts a chooser that
            // onActivityResult answers; this form and the three-argument form ask for images, the
            // two-argument form for any type.
            fileChooserCallback = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1001);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback uploadFile, String acceptType) {
            fileChooserCallback = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "File Browser"), 1001);

        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            fileChooserCallback = uploadFile;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1001);
        }

    }

    /**
     * Lets the caller work with the WebView right after it is found, before settings and bridges
     * are applied.
     */
    public interface OnWebViewInitSuccess {
        void onWebViewInitSuccess(WebView webView);
    }

}
