/*
 * Search screen that swaps between two child fragments, a pre-search page and a no-results page,
 * chosen by the searchFlag ordinal in each incoming intent. Each flag's fragment is created once
 * and cached in fragmentCache; after that it is only hidden or shown, and currentFlag tracks the
 * visible one. The activity also loads the search ad slots once and sorts them into hot tags,
 * category tags and banners, which the child fragments read back through the getters.
 */
package com.bratarel.life.ui.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.LifeBaseActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.ui.widget.flowlayout.TagFlowLayout;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends LifeBaseActivity {
    public static final String PARAMS_KEY_SEARCH_HOT = "Search_Hot";

    /**
     * 从搜索首页来的参数，搜索key
     */
    private String keywords = "";

    /**
     * Ordinal of the SearchFlag now shown; it stays -1 until the first fragment is shown, and -1
     * matches no cached fragment.
     */
    private int currentFlag = -1;

    //按SearchFlag序号缓存的fragment
    private SparseArray<SearchFragmentBase> fragmentCache = new SparseArray<>();

    //对应tag的广告集合
    private List<TagFlowLayout.TagModel> hotTags = new ArrayList<>();
    private List<TagFlowLayout.TagModel> categoryTags = new ArrayList<>();
    private List<AdsResponse.Data.Ads> bannerAds = new ArrayList<>();

    public static void launchActivity(Context context, String keyword, SearchFlag searchFlag) {
        Intent intent = SearchActivity.getIntent(context, keyword, searchFlag);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context, String keywords, SearchFlag searchFlag) {
        Intent intent = new Intent(context, SearchActivity.class);
        // REORDER_TO_FRONT brings an existing instance forward and delivers the intent to
        // onNewIntent, which reruns handleIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Empty keywords are left out, so handleIntent reads null for them.
        if (!StringUtil.isEmpty(keywords)) {
            intent.putExtra("keywords", keywords);
        }
        if (searchFlag != null) {
            // The flag travels as its ordinal and is compared against SearchFlag ordinals in
            // handleIntent.
            intent.putExtra("searchFlag",searchFlag.ordinal());
        }
        return intent;
    }


    public String getKeywords() {
        return keywords;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        int searchFlagOrdinal = -1;
        if (intent != null) {
            // keywords is overwritten on every intent, and becomes null when the extra is absent.
            keywords = intent.getStringExtra("keywords");
            searchFlagOrdinal= intent.getIntExtra("searchFlag", -1);
        }
        //判断是从哪个页面进来的
        if (searchFlagOrdinal == SearchFlag.SEARCH_FLAG_EMPTY.ordinal()) {
            // Only an explicit empty-result flag shows the empty page; a missing flag (-1) or any
            // other ordinal falls back to the pre-search page.
            showFragment(SearchFlag.SEARCH_FLAG_EMPTY);
        } else {
            showFragment(SearchFlag.SEARCH_FLAG_BEFORE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void switchToBefore() {
        showFragment(SearchFlag.SEARCH_FLAG_BEFORE);
    }

    /**
     * 从不同的页面进来，判断并显示对应的fragment
     */
    private void showFragment(SearchFlag flag) {
        SearchFragmentBase fragment = getOrCreateFragment(flag);
        if (fragment == null) {
            DebugLog.e("SearchActivity error， cannot find fragment by string tag：" + flag);
        } else {
            // reShow runs on every call, even when this flag's fragment is already visible and no
            // transaction is needed.
            fragment.reShow();
            if (currentFlag != flag.ordinal()) {
                // 如果fragment不存在，则add如果存在则show
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Looks up the visible fragment by currentFlag; on the first call -1 finds
                // nothing, so nothing is hidden.
                BaseFragment tempFragment = fragmentCache.get(currentFlag);
                if (tempFragment != null) {
                    transaction.hide(tempFragment);
                }
                if (!fragment.isAdded()) {
                    // New fragments are added with the flag name as their tag;
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // state has been saved.
                    transaction.add(R.id.search_frame_layout, fragment, "" + flag).commitAllowingStateLoss();
                } else {
                    transaction.show(fragment).commitAllowingStateLoss();
                }
                currentFlag = flag.ordinal();
            }
        }
    }

    private SearchFragmentBase getOrCreateFragment(SearchFlag flag) {
        // Nothing is ever removed from the cache, so each flag gets one fragment instance for the
        // activity's lifetime.
        SearchFragmentBase fragment = fragmentCache.get(flag.ordinal());
        if (fragment == null) {
            switch (flag) {
                case SEARCH_FLAG_BEFORE:
                    fragment = new FragmentSearchBefore();
                    break;
                case SEARCH_FLAG_EMPTY:
                    fragment = new FragmentSearchEmpty();
                    break;
            }
            if (fragmentCache != null) {
                fragmentCache.put(flag.ordinal(), fragment);
            }
        }
        return fragment;
    }

    public void requestGetKeywords(final SearchFragmentBase fragment) {
        // Ads are requested only while all three lists are empty; once any list has entries, the
        // fragment is told to show ads straight away from the cached lists.
        if (hotTags.size() <= 0 && categoryTags.size() <= 0 && bannerAds.size() <= 0) {
            // The success, failure and API-status callbacks all end in maybeShowAdViews, so the
            // fragment is notified whether or not ads arrived.
            ApiClient.requestGetKeywords(fragment.toString(), new ApiCallback() {
                @Override
                public void onSuccess(Map requestFields, ResponseModel responseModel) {
                    handleAdsResponse(requestFields, (AdsResponse) responseModel);
                }

                @Override
                public void onFailure(int statusCode, Map requestFields, Throwable throwable, String responseBody) {
                    fragment.maybeShowAdViews();
                }

                @Override
                public void onApiStatusCode(int apiStatusCode, Map requestFields, String apiStatusMessage) {
                    fragment.maybeShowAdViews();
                }

                public void handleAdsResponse(Map<String, String> requestFields, AdsResponse responseModel) {
                    distributeAds(responseModel.data.items);
                    fragment.maybeShowAdViews();
                }
            }, getAdsParams("Search_Hot,Search_Category,Search_Banner"));
        } else {
            fragment.maybeShowAdViews();
        }
    }

    public static String getAdsParams(String position) {
        Map<String, Object> mapRequest = LifeApplication.getApplication().getAdsParamsMap();
        // Adds the version and the comma-separated positions to the application's ad parameter
        // map, then serializes the map with StringUtil.mapToString.
        mapRequest.put("Version", "3.1.0");
        mapRequest.put("position", position);
        return StringUtil.mapToString(mapRequest);

    }

    private void distributeAds(ArrayList<AdsResponse.Data.Ads> adses) {
        // Each ad goes to one list by its position. Search_Hot and Search_Category become tags
        // titled from the ad, Search_Banner ads are kept as they are, and other positions are
        // dropped. Entries are only appended, never cleared.
        if (!ListUtil.isEmpty(adses)) {
            for (AdsResponse.Data.Ads ads : adses) {
                String position = ads.position;
                String title = ads.data.title;
                switch (position) {
                    case PARAMS_KEY_SEARCH_HOT:
                        hotTags.add(new TagFlowLayout.TagModel(title, ads));
                        break;
                    case "Search_Category":
                        categoryTags.add(new TagFlowLayout.TagModel(title, ads));
                        break;
                    case "Search_Banner":
                        bannerAds.add(ads);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public List<TagFlowLayout.TagModel> getListHot() {
        return hotTags;
    }

    public List<TagFlowLayout.TagModel> getListCategory() {
        return categoryTags;
    }

    public List<AdsResponse.Data.Ads> getBannerList() {
        return bannerAds;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources remove the closing transition, matching the NO_ANIMATION flag
        // used at launch.
        overridePendingTransition(0, 0);
    }

    public enum SearchFlag {
        SEARCH_FLAG_EMPTY, SEARCH_FLAG_BEFORE
    }
}
