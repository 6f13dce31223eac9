/*
 * Shows one article, picked by a code passed in the fragment arguments, as HTML inside a WebView.
 * onCreate reads the code and a fallback title from the arguments, onCreateView wraps the WebView
 * layout in a RequestStatusLayout and configures the view, and onActivityCreated starts the first
 * load. The request callback either hands errors to ResponseErrorHandler, which draws them into
 * the status layout, or shows the first item's body and title. The status layout's refresh button
 * runs the same request again.
 */
package com.bratarel.life.ui.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.Articles;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

import java.util.Map;

public class ArticleFragment extends BaseUiFragment {
    public static final String TAG = "ArticleFragment";
    /**
     * Argument keys read in onCreate; callers building the Bundle for newInstance must use these.
     */
    public static final String INTENT_KEY_ARTICLE_CODE = "articleCode";
    public static final String INTENT_KEY_ARTICLE_NAME = "articleName";
    private WebView webView;
    private RequestStatusLayout statusLayout;
    private String articleCode;
    private String articleName;

    public static ArticleFragment newInstance(Bundle bundle) {
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields stay null, so the request is sent with a null code and
        // applyTitle receives a null title until a response supplies one.
        if (bundle != null) {
            articleCode = bundle.getString(INTENT_KEY_ARTICLE_CODE);
            articleName = bundle.getString(INTENT_KEY_ARTICLE_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        statusLayout = new RequestStatusLayout(getContext());
        // The normal layout must contain a WebView with id webview, because it is looked up on the
        // status layout right after the layout is added.
        statusLayout.setNormalLayoutRes(R.layout.web_view_layout);
        statusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back in the status layout closes the whole host activity, not just this
                // fragment.
                getActivity().finish();
            }
        });
        statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadArticle();
            }
        });
        containerView.addView(statusLayout);
        webView = (WebView) statusLayout.findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        setupWebViewClient();
        setupWebChromeClient();

        // Shows the name from the arguments at once; handleArticles replaces it with the server's
        // title when a response arrives.
        applyTitle(articleName);

        return rootView;
    }

    private void applyTitle(String title) {
        NavigationBarUtil.setTitleText(this, title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreate because loadArticle needs statusLayout, which only
        // exists once onCreateView has run.
        loadArticle();
    }

    private void loadArticle() {
        statusLayout.setStateLoading(2);
        // All three outcomes end in the status layout: success switches it to the normal state
        // after filling the WebView, and both kinds of error are drawn into it in layout mode.
        ApiClient.requestGetArticles(toString(), new ApiCallback() {
            @Override
            public void onSuccess(Map headers, ResponseModel response) {
                handleArticles(headers, (Articles) response);
            }

            @Override
            public void onFailure(int httpStatusCode, Map headers, Throwable error, String extraInfo) {
                ResponseErrorHandler.handleNetworkFailureError(httpStatusCode, error, ResponseErrorHandler.UX_MODE_LAYOUT, statusLayout);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map headers, String extraInfo) {
                ResponseErrorHandler.handleApiStatusError(statusCode, extraInfo, ResponseErrorHandler.UX_MODE_LAYOUT, statusLayout);
            }

            public void handleArticles(Map<String, String> headers, Articles response) {
                String body = "";
                // Any failure while reading the response, such as a null data field or an empty
                // items list throwing on get(0), is swallowed: body stays empty, so showHtmlBody
                // hides the WebView and the title is left unchanged. If only the title read fails,
                // the body is still shown.
                try {
                    body = response.data.items.get(0).body;
                    applyTitle(response.data.items.get(0).title);
                } catch (Exception ignored) {
                }
                showHtmlBody(body);
                // Reached even when the body is empty, so an article without a body ends in the
                // normal state with the WebView hidden rather than in an error state.
                statusLayout.setStateNormal();
            }
        }, buildParams());
    }

    private String buildParams() {
        // The article code and the include entry are added on top of the application's ads
        // parameters, then StringUtil.mapToString turns the map into the string sent with the
        // request.
        Map<String, Object> paramsMap = LifeApplication.getApplication().getAdsParamsMap();
        paramsMap.put("include", "Bodys");
        paramsMap.put("Code", articleCode);
        return StringUtil.mapToString(paramsMap);
    }

    private void showHtmlBody(String body) {
        // An empty body hides the WebView entirely instead of loading an empty page.
        if (StringUtil.isEmpty(body)) {
            webView.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.VISIBLE);
            // Wraps the body in a minimal document whose style removes the default body margin and
            // padding, so the content sits flush with the view edges.
            String head = "<html><head><style>body{margin:0;padding:0;}</style></head><body>";
            String end = "</body></html>";
            // The data is passed as plain text with its charset given as the encoding.
            webView.loadDataWithBaseURL(null, head + body + end, "text/html", "UTF-8", null);
        }
    }

    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow tapped links itself, inside this
                // fragment, rather than passing them to another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    private void setupWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }
}
