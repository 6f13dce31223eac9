/*
 * Shows one article from the server in a WebView inside a status layout that switches between
 * loading, normal and error states. The title, application name and article code go into the
 * fragment arguments and are read back in onCreate. onCreateView then sets the title and starts
 * the first load. loadArticle requests the articles and renders the first item's body. Its
 * failures go to the shared error handler, and the layout's refresh action repeats the same
 * request.
 */
package com.bratarel.loginlib.ui.article;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratarel.loginlib.R;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.Articles;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

import java.util.ArrayList;
import java.util.Map;

/**
 * 文章详情Fragment
 */
public class SDKArticleFragment extends BaseUiFragment {
    public static final String TAG = "SDKArticleFragment";
    protected static final String BUNDLE_KEY_TITLE = "title";
    protected static final String BUNDLE_KEY_APPLICATION = "application";
    protected static final String BUNDLE_KEY_TYPE = "type";
    private RequestStatusLayout statusLayout;
    private WebView webView;
    private Handler handler = new Handler();

    private String articleTitle;
    private String applicationName;
    private ArticleCode articleCode;

    /**
     * The values go into the arguments Bundle rather than fields, so onCreate can read them again
     * when the framework re-creates the fragment. The enum can use putSerializable because every
     * Java enum is Serializable.
     */
    public static SDKArticleFragment newInstance(String title, String applicationName,
            ArticleCode articleCode) {
        SDKArticleFragment fragment = new SDKArticleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TITLE, title);
        bundle.putString(BUNDLE_KEY_APPLICATION, applicationName);
        bundle.putSerializable(BUNDLE_KEY_TYPE, articleCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this public no-argument constructor, so state has
     * to come from the arguments.
     */
    public SDKArticleFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, all three fields stay null and onCreateView skips the initial load.
        if (bundle != null) {
            articleTitle = bundle.getString(BUNDLE_KEY_TITLE);
            applicationName = bundle.getString(BUNDLE_KEY_APPLICATION);
            articleCode = (ArticleCode)bundle.getSerializable(BUNDLE_KEY_TYPE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class call runs first, because containerView and the navigation bar used below
        // come from the base class.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        statusLayout = new RequestStatusLayout(getContext());
        statusLayout.setNormalLayoutRes(R.layout.fragment_article);
        statusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadArticle();
            }
        });
        containerView.addView(statusLayout);

        webView = (WebView)statusLayout.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // LOAD_NO_CACHE sends every load to the network instead of the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = false;
                // Returning false lets the WebView load http and https pages itself. Any other
                // scheme, such as a tel: link, is handed to whichever app answers an ACTION_VIEW
                // intent for it.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this scheme; the link is ignored.
                    }
                    // True is returned even when no app was found, so the WebView never tries to
                    // load the non-web URL itself.
                    result = true;
                }
                return result;
            }
        });

        getNavigationBar().setTitleText(articleTitle);
        if (applicationName != null && articleCode != null) {
            loadArticle();
        }
        return rootView;
    }

    private void loadArticle() {
        // The enum is formatted by its name. For application "Demo" and UserAgreement, the query
        // is Application=Demo&Code=UserAgreement&Include=Bodys.
        String query = String.format("Application=%s&Code=%s&Include=Bodys",
                applicationName, articleCode);
        statusLayout.setStateLoading(2);
        SDKApiClient.getInstance().requestGetArticles(toString(), new ApiCallback() {
            @Override
            public void onSuccess(Map headers, ResponseModel responseModel) {
                Articles articles = (Articles)responseModel;
                showArticle(headers, articles);
            }

            public void showArticle(Map<String, String> headers, Articles articles) {
                // The layout leaves the loading state before the list is checked, so an empty item
                // list ends in the normal state with a blank WebView.
                statusLayout.setStateNormal();
                ArrayList<Articles.Data.Article> itemsList = articles.data.items;
                if (itemsList.size() > 0) {
                    // Only the first article is shown, and any further items are ignored.
                    Articles.Data.Article data = itemsList.get(0);
                    // The body is passed as plain text with its charset given as the encoding.
                    webView.loadDataWithBaseURL(null, data.body, "text/html", "UTF-8", null);
                }
            }

            @Override
            public void onFailure(int statusCode, Map headers, Throwable responseThrowable,
                                  String businessErrorMessage) {
                // Both transport failures and API status errors pass statusLayout in layout mode,
                // so the error appears in the layout whose refresh listener calls loadArticle
                // again.
                ResponseErrorHandler.handleNetworkFailureError(statusCode, responseThrowable,
                        ResponseErrorHandler.UX_MODE_LAYOUT, statusLayout);
            }

            @Override
            public void onApiStatusCode(int apiStatusCode, Map headers, String businessErrorMessage) {
                ResponseErrorHandler.handleApiStatusError(apiStatusCode, businessErrorMessage,
                        ResponseErrorHandler.UX_MODE_LAYOUT, statusLayout);
            }
        }, query);
    }

    /**
     * Constant names are sent verbatim as the Code value, so renaming a constant changes the
     * request.
     */
    public static enum ArticleCode {
        UserAgreement,
        TermsAndConditions;
    }
}
