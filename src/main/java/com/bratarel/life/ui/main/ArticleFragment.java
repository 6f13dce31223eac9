/*
 * Shows one article in a WebView. The article code and name come from the fragment arguments, and
 * the name becomes the navigation bar title. Once the activity exists, the fragment asks ApiClient
 * for the article, sending the ads parameters plus the code. ArticleRequestCallback then drives
 * the fragment through the static helpers below: they dismiss the loading dialog, change the title
 * and pass in the HTML body, which loadHtml wraps in a page with no margins.
 */
package com.bratarel.life.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.util.DialogUtil;

import java.util.Map;

import unnamed.ArticleRequestCallback;
import unnamed.ArticleWebChromeClient;
import unnamed.ArticleWebViewClient;

public class ArticleFragment extends BaseUiFragment {

	public static final String TAG = "ArticleFragment";

	/**
	 * Argument keys read in onCreate; callers put both strings into the bundle they give to
	 * newInstance.
	 */
	public static final String INTENT_KEY_ARTICLE_NAME = "articleName";
	public static final String INTENT_KEY_ARTICLE_CODE = "articleCode";

	private String articleName;
	private String articleCode;
	private WebView webView;

	public static ArticleFragment newInstance(Bundle bundle) {
		ArticleFragment fragment = new ArticleFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Without arguments both fields stay null, so the title is set to null and null is put
		// under "Code" in the request parameters.
		if (arguments != null) {
			articleCode = arguments.getString(INTENT_KEY_ARTICLE_CODE);
			articleName = arguments.getString(INTENT_KEY_ARTICLE_NAME);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated into the base class's containerView while the base view is
		// returned. webView must be assigned here before the clients are attached and before
		// loadHtml can run.
		View v = inflater.inflate(R.layout.web_view_layout, containerView);
		webView = (WebView) v.findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		initWebViewClient();
		initWebChromeClient();
		setTitle(articleName);
		return view;
	}

	private void setTitle(String title) {
		NavigationBarUtil.setTitleText(this, title);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getActivity() is cast to BaseActivity for the request, so the hosting activity must
		// extend it.
		loadArticles();
	}

	private void loadArticles() {
		ApiClient.requestGetArticles((BaseActivity) getActivity(), new ArticleRequestCallback(this), buildArticleParams());
	}

	private String buildArticleParams() {
		// Starts from the application's ads parameter map, adds include=Bodys and
		// Code=articleCode, then flattens it to one string with StringUtil.mapToString.
		Map<String, Object> params = LifeApplication.getApplication().getAdsParamsMap();
		params.put("include", "Bodys");
		params.put("Code", articleCode);
		return StringUtil.mapToString(params);
	}

	// Accessors used by the request callback.
	public static void hideLoading(ArticleFragment fragment) {
		fragment.hideLoadingDialog();
	}

	private void hideLoadingDialog() {
		DialogUtil.dismissLoadingDialog();
	}

	public static void setTitle(ArticleFragment fragment, String title) {
		fragment.setTitle(title);
	}

	/**
	 * Called by the callback with the article body; it runs after onCreateView because it uses
	 * webView.
	 */
	public static void loadContent(ArticleFragment fragment, String content) {
		fragment.loadHtml(content);
	}

	private void loadHtml(String content) {
		// Empty content hides the WebView instead of loading a blank page; any later non-empty
		// content makes it visible again.
		if (StringUtil.isEmpty(content)) {
			webView.setVisibility(View.GONE);
		} else {
			webView.setVisibility(View.VISIBLE);
			// The body is wrapped in a minimal document whose style zeroes the body margin and
			// padding. No base URL is given, so relative links in the content are not resolved
			// against any site.
			webView.loadDataWithBaseURL(null, "<html><head><style>body{margin:0;padding:0;}</style></head><body>" + content + "</body></html>",
				"text/html", "UTF-8", null);
		}
	}

	private void initWebViewClient() {
		webView.setWebViewClient(new ArticleWebViewClient(this));
	}

	private void initWebChromeClient() {
		webView.setWebChromeClient(new ArticleWebChromeClient(this));
	}

}
