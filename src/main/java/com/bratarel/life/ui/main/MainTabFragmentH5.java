/*
 * Shows a home tab screen where a row of tabs, built from ad entries, switches one pull-to-refresh
 * WebView between URLs. onCreate reads cached tab ads from SnappyDB so they are drawn at once. A
 * network request then fetches fresh ads, and when they differ from the cache they are saved, read
 * back and redrawn. Tab selection, the retry button and pull-to-refresh all go through loadUrl or
 * a reload, which reset errorCode and show the loading state; the WebViewClient then moves the
 * status layout to normal or to network failure. While offline, a chosen tab URL is kept in
 * pendingUrl so a later retry or refresh loads it, and a JavaScript bridge named "proxyBridge"
 * lets the page go back, end refreshing and open a similar-goods screen.
 */
package com.bratarel.life.ui.main;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.AdGroupsResponse;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.life.ui.goods.SimilarToGoodsListActivity;
import com.bratarel.life.ui.widget.SearchView;
import com.bratarel.life.util.ConnectivityUtil;
import com.bratarel.life.util.SnappyDBUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.life.webplugin.ProxyBridge;
import com.bratarel.life.webplugin.WebViewConfigs;
import com.bratarel.life.webplugin.model.ProxyBridgeJsParametersDataObjects;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.Arrays;
import java.util.Map;

public class MainTabFragmentH5 extends BaseUiFragment {
  public static final String TAG = MainTabFragmentH5.class.getSimpleName();

  private RequestStatusLayout statusLayout;
  private SmartTabLayout tabLayout;
  private ViewPager tabPager;
  private TabPagerAdapter tabAdapter;
  private ViewPager.OnPageChangeListener pageChangeListener;
  private PullToRefreshWebView refreshLayout;
  private SearchView searchView;
  private WebView webView;
  private WebViewClient webViewClient;
  private ProxyBridge proxyBridge;
  /**
   * Last WebView error since the latest loadUrl or reloadWebView, which set it to 0.
   * onReceivedError stores WebViewClient ERROR_* codes here, which are negative, so onPageFinished
   * clears the loading state only while this is still non-negative.
   */
  private int errorCode;
  /**
   * Tab ads currently drawn. loadCachedAds returns an empty array instead of null, so this is not
   * null after onCreate, and handleAdGroups compares fresh results against it to decide whether to
   * redraw.
   */
  private AdGroupsResponse.Data.AdGroup.Ads[] adGroupAds;
  /**
   * URL of a selected tab that was not loaded because there was no network. Retry and
   * pull-to-refresh load it before anything else, and it is cleared when a tab loads online or a
   * page finishes with no error.
   */
  private String pendingUrl;

  /**
   * Watchdog posted on each page start. If progress has not reached 20 within 10 seconds, it stops
   * the load and reports ERROR_TIMEOUT through the same client callback as a real error, so
   * errorCode and the failure state are set the same way.
   */
  private Runnable timeoutRunnable = new Runnable() {
    @Override
    public void run() {
      webView.stopLoading();
      webViewClient.onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "Connection timed out.", webView.getUrl());
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Reading the cache here lets onCreateView draw tabs before the network responds.
    adGroupAds = loadCachedAds();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    // Setup SearchView.
    navigationBar.hideBackView();
    navigationBar.addCenterView(R.layout.search_view_common);
    searchView = (SearchView) navigationBar.findViewById(R.id.layout_search);

    // Layout for RequestStatusLayout.
    View childView = inflater.inflate(R.layout.fragment_main_tab, containerView);
    statusLayout = (RequestStatusLayout) childView.findViewById(R.id.status_layout);

    // The WebView is created in code and handed to the status layout as its normal content;
    // initWebView must run before anything calls loadUrl, since loadUrl uses webView and
    // statusLayout.
    refreshLayout = new PullToRefreshWebView(getContext());
    initWebView();
    statusLayout.setNormalLayoutView(refreshLayout);

    // Retry prefers the pending offline URL, then a reload of whatever is in history, and falls
    // back to the H5 home URL only when the WebView has no history yet.
    statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        refreshSearchKeyword();
        if (!TextUtils.isEmpty(pendingUrl)) {
          loadUrl(pendingUrl);
        } else {
          if (webView.copyBackForwardList().getSize() > 0) {
            reloadWebView();
          } else {
            loadUrl(ApiClient.getH5LifeHomeUrl());
          }
        }
      }
    });

    // Setup SmartTabLayout.
    initTabs(childView);

    // Redraw cached data.
    showAds(adGroupAds);

    // Runs after the cached tabs are drawn; its callback redraws only when the fresh tab list
    // differs.
    fetchAdGroups();

    return view;
  }

  /**
   * Each tab is a TextView from home_h5_top_tab_item labelled with the adapter's page title. The
   * pager's own pages are blank TextViews, so it only supplies positions and titles for
   * SmartTabLayout to follow.
   */
  private void initTabs(View childView) {
    tabLayout = (SmartTabLayout) childView.findViewById(R.id.smart_tab_layout);
    tabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
      @Override
      public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
        TextView tab = (TextView) LayoutInflater
            .from(container.getContext())
            .inflate(R.layout.home_h5_top_tab_item, container, false);
        tab.setText(adapter.getPageTitle(position));
        return tab;
      }
    });

    tabPager = (ViewPager) childView.findViewById(R.id.invisible_pager);
    tabAdapter = new TabPagerAdapter();
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i2) {
      }

      @Override
      public void onPageSelected(int position) {
        // Ends any pull-to-refresh in progress, since the WebView is about to show another tab's
        // page.
        refreshLayout.onRefreshComplete();
        updateTabTextSize(position);
        AdGroupsResponse.Data.AdGroup.Ads ads = tabAdapter.getAd(position);
        if (ads != null) {
          LifeApplication application = LifeApplication.getApplication();
          if (!ConnectivityUtil.isNetworkConnected(application)) {
            // Not connected, skip loading webview.
            DebugLog.w("Not connected, skip loading WebView.");
            // Then pull to refresh would trigger reload inside manually.
            pendingUrl = ads.data.getProcessedUrl();
          } else {
            pendingUrl = null;
            loadUrl(ads.data.getProcessedUrl());
          }
        }
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
    };
    tabPager.setAdapter(tabAdapter);
    tabLayout.setOnPageChangeListener(pageChangeListener);
  }

  @SuppressLint("AddJavascriptInterface")
  private void initWebView() {
    // Refresh is triggered only by pulling down from the top.
    refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
      @Override
      public void onRefresh(final PullToRefreshBase<WebView> refreshView) {
        LifeApplication application = LifeApplication.getApplication();
        if (!ConnectivityUtil.isNetworkConnected(application)) {
          // Not connected, skip loading webview, pull to refresh to reload.
          refreshView.onRefreshComplete();
          DebugLog.w("Not connected, skip loading WebView.");
          return;
        }

        refreshSearchKeyword();
        if (!TextUtils.isEmpty(pendingUrl)) {
          loadUrl(pendingUrl);
          refreshView.onRefreshComplete();
        } else {
          WebView webView = refreshView.getRefreshableView();
          ProxyBridge.RefreshDelegate delegate = proxyBridge.getRefreshDelegate();
          if (delegate != null) {
            // For example, a delegate named refresh produces the URL javascript:refresh().
            webView.loadUrl(String.format("javascript:%s()", delegate.name));
            // Fallback that ends refreshing even if the page never calls
            // onJavaScriptEndRefreshing.
            webView.postDelayed(new Runnable() {
              @Override
              public void run() {
                refreshView.onRefreshComplete();
              }
            }, delegate.timeout);
          } else {
            refreshView.onRefreshComplete();
            webView.reload();
          }
        }
      }
    });

    // Setup webView.
    webView = refreshLayout.getRefreshableView();
    WebViewConfigs.setDefaultWebSettings(getContext(), webView.getSettings());
    // Passing true also clears disk files, so each newly created view fetches pages fresh.
    webView.clearCache(true);

    webViewClient = new WebViewConfigs.DefaultWebViewClient(getActivity()) {

      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Removing before posting keeps one watchdog pending per load, so a redirect that starts a
        // new page restarts the 10 second window.
        webView.removeCallbacks(timeoutRunnable);
        webView.postDelayed(timeoutRunnable, 10000);
      }

      // Shared by onPageFinished and onReceivedError so that an error can cancel a pending switch
      // to the normal state.
      private Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
          statusLayout.setStateNormal();
        }
      };

      @Override
      public void onPageFinished(WebView view, String url) {
        DebugLog.d(url);
        // The content is shown 500 ms after a clean finish. An error that arrives within that
        // window removes the runnable, and the failure state wins.
        if (errorCode >= 0) {
          pendingUrl = null;
          statusLayout.removeCallbacks(hideLoadingRunnable);
          statusLayout.postDelayed(hideLoadingRunnable, 500);
        }
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The parameter shadows the field, so the fragment field is named explicitly.
        MainTabFragmentH5.this.errorCode = errorCode;
        statusLayout.removeCallbacks(hideLoadingRunnable);
        statusLayout.post(new Runnable() {
          @Override
          public void run() {
            statusLayout.setStateNetworkFailure();
          }
        });
      }
    };

    webView.setWebViewClient(webViewClient);
    webView.setWebChromeClient(new WebChromeClient() {
      public void onProgressChanged(WebView view, int newProgress) {
        // Reaching 20 percent progress counts as a live connection, so the watchdog is cancelled.
        if (newProgress >= 20) {
          webView.removeCallbacks(timeoutRunnable);
        }
      }
    });

    // Header, title and share requests from the page are accepted and ignored on this screen.
    proxyBridge = new ProxyBridge(getActivity(), webView) {
      @Override
      protected void onJavaScriptBack() {
        // Goes back only within WebView history; at its start the request does nothing.
        if (webView.canGoBack()) {
          webView.goBack();
        }
      }

      @Override
      protected void onJavaScriptEndRefreshing() {
        refreshLayout.onRefreshComplete();
      }

      @Override
      protected void onJavaScriptConfigureShowHeader(boolean showHeader) {
        // Nothing.
      }

      @Override
      protected void onJavaScriptSetTitleForNativeHeader(String title) {
        // Nothing.
      }

      @Override
      protected void onJavaScriptConfigureSetTitle(String title) {
        // Nothing.
      }

      @Override
      protected void onJavaScriptSetShareOptions(ProxyBridgeJsParametersDataObjects.ShareOptionsData options) {
        // Nothing.
      }

      @Override
      protected void onJavaScriptShowSimilarToGoodsList(long productId) {
        // Shows a loading dialog and fetches the product detail. Every outcome dismisses the
        // dialog, and only success opens the similar-goods screen with the response data.
        DialogUtil.showLoadingDialog(MainTabFragmentH5.this.getContext());
        ApiClient.requestGetProductDetail(toString(), productId, new ApiCallback() {
          @Override
          public void onSuccess(Map headers, ResponseModel responseModel) {
            handleProductDetail(headers, (ProductDetailResponse) responseModel);
          }

          @Override
          public void onFailure(int statusCode, Map headers, Throwable throwable, String errorResponse) {
            DialogUtil.dismisLoading();
            ResponseErrorHandler.showNetworkFailureToast(statusCode, throwable);
          }

          @Override
          public void onApiStatusCode(int statusCode, Map headers, String message) {
            DialogUtil.dismisLoading();
            ResponseErrorHandler.showApiStatusToast(statusCode, message);
          }

          public void handleProductDetail(Map<String, String> headers, ProductDetailResponse productDetailResponse) {
            DialogUtil.dismisLoading();
            // Go to similar-to-goods-list screen.
            if (MainTabFragmentH5.this.isAdded()) {
              SimilarToGoodsListActivity.launchFrom(MainTabFragmentH5.this.getContext(), productDetailResponse.data);
            }
          }
        });
      }
    };
    // The bridge's onCreate runs before the interface is exposed to page scripts under the name
    // proxyBridge.
    proxyBridge.onCreate();
    webView.addJavascriptInterface(proxyBridge, "proxyBridge");
  }

  @Override
  public void onResume() {
    // proxyBridge is built in onCreateView, so it is null if the view was never created.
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
  public void onDestroy() {
    if (proxyBridge != null) {
      proxyBridge.onDestroy();
    }
    super.onDestroy();
  }

  /**
   * Resets errorCode so onPageFinished treats the new load as clean, shows the loading state, and
   * stops any current load before starting the new one.
   */
  private void loadUrl(String url) {
    errorCode = 0;
    statusLayout.setStateLoading(2);
    webView.stopLoading();
    webView.loadUrl(url);
  }

  /**
   * The same reset as loadUrl, but it reloads the current page instead of navigating.
   */
  private void reloadWebView() {

    errorCode = 0;
    statusLayout.setStateLoading(2);
    webView.stopLoading();
    webView.reload();
  }

  private void refreshSearchKeyword() {
    searchView.refreshKeyword();
  }

  /**
   * With no ads, the home URL is loaded and the tab row hidden. Otherwise the adapter receives the
   * array and the tab layout is rebound, and the selection steps of onPageSelected are repeated
   * here for tab 0 while the pager sits on it. Example: three cached ads give a count of 3,
   * enlarge tab 0, load its URL and show the tabs; an empty array loads home, gives a count of 0
   * and hides the tabs.
   */
  private void showAds(@NonNull AdGroupsResponse.Data.AdGroup.Ads[] ads) {
    if (ads.length == 0) {
      loadUrl(ApiClient.getH5LifeHomeUrl());
    }
    tabAdapter.setAds(ads);
    tabAdapter.notifyDataSetChanged();
    tabLayout.setViewPager(tabPager);
    // NOTE: Simulate tabPager#onPageSelected(0).
    if (tabAdapter.getCount() > 0 && tabPager.getCurrentItem() == 0) {
      refreshLayout.onRefreshComplete();
      updateTabTextSize(0);
      AdGroupsResponse.Data.AdGroup.Ads ad = tabAdapter.getAd(0);
      if (ad != null) {
        loadUrl(ad.data.getProcessedUrl());
      }
    }
    updateTabVisibility(ads);
  }

  private void updateTabVisibility(AdGroupsResponse.Data.AdGroup.Ads[] ads) {
    if (ads == null || ads.length == 0) {
      hideTabLayout();
    } else {
      showTabLayout();
    }
  }

  private void showTabLayout() {
    tabLayout.setVisibility(View.VISIBLE);
  }

  private void hideTabLayout() {
    tabLayout.setVisibility(View.GONE);
  }

  /**
   * The tab layout's first child is taken as the container of tab views. The selected tab gets
   * text_size_14 in pixels and the others text_size_13. A position at or past the tab count falls
   * back to 0, so position 4 with three tabs enlarges tab 0.
   */
  private void updateTabTextSize(int position) {
    ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
    if (tabs != null) {
      int count = tabs.getChildCount();
      position = position >= count ? 0 : position;
      for (int i = 0; i < count; i++) {
        TextView tab = (TextView) tabs.getChildAt(i);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            i == position ? getResources().getDimensionPixelSize(R.dimen.text_size_14)
                : getResources().getDimensionPixelSize(R.dimen.text_size_13));
      }
    }
  }

  private void fetchAdGroups() {
    // Failures and API status codes are ignored, which leaves the cached tabs on screen.
    ApiClient.requestGetAdGroups(this.toString(), new ApiCallback() {
      @Override
      public void onSuccess(Map headers, ResponseModel responseModel) {
        handleAdGroups(headers, (AdGroupsResponse) responseModel);
      }

      @Override
      public void onFailure(int statusCode, Map headers, Throwable throwable, String errorResponse) {
      }

      @Override
      public void onApiStatusCode(int statusCode, Map headers, String message) {
      }

      public void handleAdGroups(Map<String, String> headers, AdGroupsResponse responseModel) {
        // Extract tab ads and cache them, then load them if tab page exists.
        AdGroupsResponse.Data.AdGroup.Ads[] ads = extractTabAds(responseModel);
        // Arrays.equals compares length and each element with equals, so an unchanged list skips
        // both the save and the redraw.
        if (Arrays.equals(ads, adGroupAds)) {
          DebugLog.v("Tabs remain the same, skip refresh layout...");
        } else {
          DebugLog.d("Tabs updated, refresh layout...");
          // The cache is written even when the fragment is detached, so the next onCreate starts
          // from the new tabs.
          SnappyDBUtil.saveObjectArray("Home_H5_Tab", ads, "AdGroups");
          if (isAdded()) {
            adGroupAds = loadCachedAds();
            showAds(adGroupAds);
          }
        }
      }
    }, buildAdsParams());
  }

  /**
   * Puts version and code into the map returned by the application, overwriting any existing
   * values for those keys, and serializes it with StringUtil.mapToString.
   */
  private static String buildAdsParams() {
    LifeApplication application = LifeApplication.getApplication();
    Map<String, Object> paramsMap = application.getAdsParamsMap();
    paramsMap.put("version", "3.1.0");
    paramsMap.put("code", "indextab");
    return StringUtil.mapToString(paramsMap);
  }

  @NonNull
  private static AdGroupsResponse.Data.AdGroup.Ads[] loadCachedAds() {
    AdGroupsResponse.Data.AdGroup.Ads[] ads = SnappyDBUtil.getObjectArray("Home_H5_Tab",
        AdGroupsResponse.Data.AdGroup.Ads.class, "AdGroups");
    return ads == null ? new AdGroupsResponse.Data.AdGroup.Ads[0] : ads;
  }

  /**
   * Picks the first group whose adPosition and adTemplate both match the literals and copies its
   * ads into an array. A null response, null data, empty item list, no matching group or empty ads
   * each give an empty array rather than null.
   */
  private static AdGroupsResponse.Data.AdGroup.Ads[] extractTabAds(AdGroupsResponse adGroupsResponse) {
    // Find out the AdGroup item we need.
    if (adGroupsResponse == null ||
        adGroupsResponse.data == null || ListUtil.isEmpty(adGroupsResponse.data.items)) {
      return new AdGroupsResponse.Data.AdGroup.Ads[0];
    }
    AdGroupsResponse.Data.AdGroup adGroup = null;
    for (AdGroupsResponse.Data.AdGroup item : adGroupsResponse.data.items) {
      if ("p229".equals(item.adPosition)) {
        if ("AdTemplate19".equals(item.adTemplate)) {
          adGroup = item;
          break;
        }
      }
    }

    if (adGroup != null && !ListUtil.isEmpty(adGroup.ads)) {
      AdGroupsResponse.Data.AdGroup.Ads[] ads = new AdGroupsResponse.Data.AdGroup.Ads[adGroup.ads.size()];
      return adGroup.ads.toArray(ads);
    }
    return new AdGroupsResponse.Data.AdGroup.Ads[0];
  }

  /**
   * Holds the array passed to setAds as is; the count and titles come from it, giving zero pages
   * and empty titles while it is unset.
   */
  static class TabPagerAdapter extends PagerAdapter {
    private AdGroupsResponse.Data.AdGroup.Ads[] ads;

    @Override
    public int getCount() {
      return ads != null ? ads.length : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      TextView v = new TextView(container.getContext());
      container.addView(v);
      return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return object == view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // The title is the ad's data.title, or an empty string when no ads are set.
      return getAd(position) != null ? getAd(position).data.title : "";
    }

    public void setAds(AdGroupsResponse.Data.AdGroup.Ads[] ads) {
      this.ads = ads;
    }

    protected AdGroupsResponse.Data.AdGroup.Ads getAd(int position) {
      return ads != null ? ads[position] : null;
    }
  }
}
