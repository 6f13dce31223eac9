/*
 * Builds the home tab: a pull-to-refresh scroll view holding a search bar, a banner pager with
 * indicator dots, a tips strip, a recommend grid and a selection grid, plus a top button and a
 * left floating button. onActivityCreated shows a loading dialog and loadHomeData sends two ads
 * requests and a recommend request, whose callbacks reach back through the static accessors. The
 * dialog closes only after both ads positions are marked loaded and onRefreshDone has run. Sign-in
 * state from LoginLibrary, kept current by SDKEventBus events between onCreate and onDestroy,
 * decides whether the navigation bar shows a login button and whether the left button appears.
 */
package com.bratarel.life.ui.main;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollViewWithScrollListener;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.EventBus.GetUDResult;
import com.bratarel.life.model.EventBus.RefreshUserInfoEvent;
import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.model.response.UserInfoResponse;
import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.adapter.MainTabBannerAdapter;
import com.bratarel.life.ui.adapter.MainTabSelectionAdapter;
import com.bratarel.life.ui.adapter.MainTabTuiJianAdapter;
import com.bratarel.life.ui.goods.GoodsListActivity;
import com.bratarel.life.ui.goods.SearchActivity;
import com.bratarel.life.ui.recyclerview.DividerGridItemDecoration;
import com.bratarel.life.ui.recyclerview.EmptyRecyclerView;
import com.bratarel.life.ui.recyclerview.FullyGridLayoutManager;
import com.bratarel.life.ui.widget.SmoothViewPager;
import com.bratarel.life.util.IntentUtil;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.event.SignedOutEvent;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ObservableScrollView;
import com.melnykov.fab.ScrollDirectionListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import unnamed.MainRefreshListener;
import unnamed.TipsLayoutListener;
import unnamed.BannerPageChangeListener;
import unnamed.RecommendResponseCallback;
import unnamed.AdsResponseCallback;
import unnamed.UserInfoResponseCallback;
import unnamed.LoginButtonListener;
import unnamed.RefreshUserInfoCallback;

/**
 * Class marked deprecated; it still wires every view and request of the home tab on its own.
 */
@Deprecated
public class MainTabFragment extends BaseUiFragment implements View.OnClickListener {

    /**
     * Drives banner auto-scroll by posting message 1 to itself every delayMillis; the chain
     * continues only while each handled message calls scheduleNext again.
     */
    static class BannerCycleHandler extends Handler {

        private final int delayMillis = 3000;
        /**
         * A weak reference, so queued delayed messages do not keep a destroyed fragment reachable;
         * once it is cleared the handler stops rescheduling.
         */
        private WeakReference<MainTabFragment> fragmentRef;

        public BannerCycleHandler(MainTabFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    MainTabFragment fragment = fragmentRef.get();
                    if (fragment != null) {
                        // One dot or none means at most one valid banner, so paging is skipped,
                        // but the timer is still rescheduled below.
                        if (MainTabFragment.getBannerIndicator(fragment).getChildCount() > 1) {
                            int nextItem = fragment.bannerPager.getCurrentItem() + 1;
                            // Wraps to item 0 only when the next position is beyond the adapter
                            // count; for example a count of 5 at item 5 gives next 6, so it goes
                            // back to 0.
                            int target = fragment.bannerAdapter.getCount() < nextItem
                                    ? 0 : nextItem;
                            fragment.bannerPager.setCurrentItem(target);
                        }
                        // Rescheduling happens whether or not the page moved, keeping a single
                        // periodic chain alive until removeMessages(1) is called.
                        scheduleNext();
                    }
                    break;
                default:
                    break;
            }
        }

        public void scheduleNext() {
            sendEmptyMessageDelayed(1, delayMillis);
        }
    }

    public static final String TAG = "MainTabFragment";
    private View bannerContainer;
    /**
     * Fixed page size sent with every recommend request and used to decide whether more pages
     * exist.
     */
    private final int pageSize = 10;
    /**
     * 1-based page of recommend data, read and changed by the refresh listener and callbacks
     * through the accessors below.
     */
    private int pageNumber = 1;
    private LinearLayout bannerIndicatorLayout;
    private SmoothViewPager bannerPager;
    private RecyclerView tuiJianRecycler;
    private EmptyRecyclerView selectionRecycler;
    private MainTabBannerAdapter bannerAdapter;
    private MainTabSelectionAdapter selectionAdapter;
    private MainTabTuiJianAdapter tuiJianAdapter;
    private Button scanAllButton;
    private PullToRefreshScrollViewWithScrollListener refreshLayout;
    private FloatingActionButton topFab;
    private FloatingActionButton leftFab;
    private View tuiJianTitle;
    private View selectionLayout;
    private SimpleDraweeView placeholderImage;
    private BannerCycleHandler bannerHandler;
    private BannerPageChangeListener bannerPageListener;
    private int bannerIndex;
    /**
     * These three flags are only ever set to true; checkDismissLoading needs all of them before it
     * closes the loading dialog.
     */
    private boolean bannerLoaded;
    private boolean tuiJianLoaded;
    private boolean userInfoLoaded;

    // Accessors used by the listeners and callbacks in the unnamed package.
    public static int setPageNumber(MainTabFragment fragment, int pageNumber) {
        fragment.pageNumber = pageNumber;
        return pageNumber;
    }

    public static void loadData(MainTabFragment fragment) {
        fragment.loadHomeData();
    }

    public static void onAdsLoaded(MainTabFragment fragment, String position) {
        fragment.markLoaded(position);
    }

    public static void showBanners(MainTabFragment fragment, List banners) {
        fragment.renderBanners(banners);
    }

    public static void showLeftFab(MainTabFragment fragment, boolean visible) {
        fragment.updateLeftFab(visible);
    }

    public static int incrementPageNumber(MainTabFragment fragment) {
        // Post-increment: returns the page before the step, so with pageNumber 2 it returns 2 and
        // leaves 3.
        return fragment.pageNumber++;
    }

    public static void requestRecommend(MainTabFragment fragment, int page) {
        fragment.loadRecommend(page);
    }

    public static int getPageNumber(MainTabFragment fragment) {
        return fragment.pageNumber;
    }

    public static int setBannerIndex(MainTabFragment fragment, int index) {
        fragment.bannerIndex = index;
        return index;
    }

    public static LinearLayout getBannerIndicator(MainTabFragment fragment) {
        return fragment.bannerIndicatorLayout;
    }

    public static void showSelection(MainTabFragment fragment, int visibility) {
        fragment.setSelectionVisibility(visibility);
    }

    public static int getBannerIndex(MainTabFragment fragment) {
        return fragment.bannerIndex;
    }

    public static void applyRefreshMode(MainTabFragment fragment, int totalCount) {
        fragment.updateRefreshMode(totalCount);
    }

    public static void stopAutoScroll(MainTabFragment fragment) {
        fragment.stopBannerAutoScroll();
    }

    public static void clearSelection(MainTabFragment fragment, int page) {
        fragment.clearSelectionIfFirstPage(page);
    }

    public static void startAutoScroll(MainTabFragment fragment) {
        fragment.startBannerAutoScroll();
    }

    public static void showTuiJian(MainTabFragment fragment, int visibility) {
        fragment.setTuiJianVisible(visibility);
    }

    public static MainTabSelectionAdapter getSelectionAdapter(MainTabFragment fragment) {
        return fragment.selectionAdapter;
    }

    public static void finishRefresh(MainTabFragment fragment) {
        fragment.onRefreshDone();
    }

    public static MainTabTuiJianAdapter getTuiJianAdapter(MainTabFragment fragment) {
        return fragment.tuiJianAdapter;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy, so the onEvent methods receive sign-in,
        // sign-out, user-info and GetUDResult events for the whole fragment lifetime.
        SDKEventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the frame and its navigationBar and containerView; the tab layout
        // is inflated into containerView, and the base view is what gets returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        navigationBar.hideBackView();
        updateLoginButton();
        View mainLayout = inflater.inflate(R.layout.fragment_main, containerView);
        initHeader(mainLayout);
        NavigationBarUtil.setTitleTextSpan(this, R.string.title_tab_main, 2);
        return view;
    }

    /**
     * Sends the banner and recommend ads requests and the recommend list request for the current
     * pageNumber; each response is handled separately by its callback.
     */
    private void loadHomeData() {
        requestAds("Home_Banner");
        requestAds("Home_TuiJian");
        loadRecommend(pageNumber);
    }

    private void checkDismissLoading() {
        if (bannerLoaded && tuiJianLoaded && userInfoLoaded) {
            DialogUtil.dismissLoadingDialog();
        }
    }

    private void initHeader(View mainView) {
        // Sets up the pull-to-refresh scroll view; its inner ScrollView is cast to
        // ObservableScrollView elsewhere, so the layout must supply that type.
        refreshLayout = (PullToRefreshScrollViewWithScrollListener) mainView.findViewById(R.id.scroll_view);
        refreshLayout.setOnRefreshListener(new MainRefreshListener(this));
        ScrollView scrollView = refreshLayout.getRefreshableView();
        leftFab = (FloatingActionButton) mainView.findViewById(R.id.fab_left);
        leftFab.setBackgroundResource(R.drawable.icon_float_action_ud);
        // Runs before topFab is looked up, so on this first call updateLeftFab sees topFab as null
        // and attaches the left button without the scroll-direction listener.
        checkUserInfo();
        topFab = (FloatingActionButton) mainView.findViewById(R.id.fab_top);
        topFab.setBackgroundResource(R.drawable.icon_float_action_top);
        topFab.attachToScrollView((ObservableScrollView) scrollView);
        topFab.setOnClickListener(this);
        initContent(scrollView);
    }

    private void initContent(ScrollView scrollView) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflating with the ScrollView as root attaches the content and returns that root, which
        // the init methods then search by id.
        View content = inflater.inflate(R.layout.fragment_main_content, scrollView);
        if (content != null) {
            content.findViewById(R.id.layout_search).setOnClickListener(this);
            initBanner(content);
            initTips(content);
            initTuiJian(content);
            initSelection(content);
        }
    }

    private void initSelection(View contentView) {
        selectionRecycler = (EmptyRecyclerView) contentView.findViewById(R.id.recycler_view_selection);
        // Both grids use a two-column FullyGridLayoutManager with nested scrolling off, so they
        // expand inside the outer ScrollView instead of scrolling on their own.
        selectionRecycler.setLayoutManager(createGridLayoutManager());
        selectionRecycler.setNestedScrollingEnabled(false);
        selectionAdapter = new MainTabSelectionAdapter(getActivity());
        selectionRecycler.addItemDecoration(new DividerGridItemDecoration(getActivity(),
                R.drawable.grid_item_decoration));
        selectionRecycler.setAdapter(selectionAdapter);
        scanAllButton = (Button) contentView.findViewById(R.id.btn_scan_all);
        scanAllButton.setOnClickListener(this);
        contentView.findViewById(R.id.text_scan_all).setOnClickListener(this);
        contentView.findViewById(R.id.arrow).setOnClickListener(this);
        selectionLayout = contentView.findViewById(R.id.layout_selection);
        // Selection section stays hidden until a callback shows it through showSelection.
        setSelectionVisibility(View.GONE);
    }

    private void setSelectionVisibility(int visibility) {
        selectionRecycler.setVisibility(visibility);
        selectionLayout.setVisibility(visibility);
    }

    private FullyGridLayoutManager createGridLayoutManager() {
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(getActivity(), 2);
        fullyGridLayoutManager.setSpaceing(R.dimen.xl_recycler_view_item_space,
                R.dimen.xl_recycler_view_item_space);
        return fullyGridLayoutManager;
    }

    private void initTuiJian(View mainView) {
        if (mainView != null) {
            tuiJianRecycler = (RecyclerView) mainView.findViewById(R.id.recycler_view_recommend);
            tuiJianRecycler.setNestedScrollingEnabled(false);
            tuiJianRecycler.setLayoutManager(createGridLayoutManager());
            tuiJianAdapter = new MainTabTuiJianAdapter(getActivity());
            tuiJianRecycler.addItemDecoration(new DividerGridItemDecoration(getActivity(), R.drawable.grid_item_decoration));
            tuiJianRecycler.setAdapter(tuiJianAdapter);
            tuiJianTitle = mainView.findViewById(R.id.text_xl_recommend);
            // Recommend title and grid start hidden and are revealed together through showTuiJian.
            setTuiJianVisible(View.GONE);
        }
    }

    private void setTuiJianVisible(int visibility) {
        tuiJianTitle.setVisibility(visibility);
        tuiJianRecycler.setVisibility(visibility);
    }

    private void initBanner(View mainView) {
        bannerContainer = mainView.findViewById(R.id.include_banner);
        bannerPager = (SmoothViewPager) mainView.findViewById(R.id.pager);
        // A duration factor of 1.0 keeps the page animation at its normal speed.
        bannerPager.setScrollDurationFactor(1.0);
        bannerIndicatorLayout = (LinearLayout) mainView.findViewById(R.id.ll_vp);
        placeholderImage = (SimpleDraweeView) mainView.findViewById(R.id.img_placeholder);
    }

    private void initTips(View view) {
        ViewGroup tips = (ViewGroup) view.findViewById(R.id.include_xl_tips);
        View gotoUD = tips.findViewById(R.id.layout_goto_ud);
        View coinTips = tips.findViewById(R.id.goto_liandou);
        ViewTreeObserver vto = tips.getViewTreeObserver();
        // TipsLayoutListener gets the tips container and the UD row to act on once layout has run.
        vto.addOnGlobalLayoutListener(new TipsLayoutListener(this, tips, gotoUD));
        gotoUD.setOnClickListener(this);
        coinTips.setOnClickListener(this);
    }

    /**
     * 添加Banner数据.
     */
    private void renderBanners(List<AdsResponse.Data.Ads> banners) {
        // Stops the timer before the dots are rebuilt, since the handler reads the dot count to
        // decide whether to page.
        stopBannerAutoScroll();
        // 添加bannerPager圆点
        if (bannerIndicatorLayout.getChildCount() > 0) {
            bannerIndicatorLayout.removeAllViews();
        }
        if (banners != null) {
            int index = 0;
            for (AdsResponse.Data.Ads banner : banners) {
                // A dot is added only for non-null banners with data, while the adapter below
                // still receives the full list, so the dot count can be lower than the list size.
                if (banner != null && banner.data != null) {
                    placeholderImage.setVisibility(View.GONE);
                    // 动态添加banner占位点
                    ImageView img = new ImageView(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 5;
                    params.rightMargin = 3;
                    img.setLayoutParams(params);
                    img.setImageResource(R.drawable.banner_drawable);
                    // Only the first valid banner's dot starts selected; index counts valid
                    // banners only.
                    if (index == 0) {
                        img.setSelected(true);
                    } else {
                        img.setSelected(false);
                    }
                    index++;
                    bannerIndicatorLayout.addView(img);
                }
            }
        }

        bannerAdapter = new MainTabBannerAdapter(getActivity().getSupportFragmentManager());
        bannerAdapter.setBanners(banners);
        bannerPager.setAdapter(bannerAdapter);
        // Drops the listener bound to the previous list before adding one for the new list, so
        // repeated refreshes do not stack listeners.
        if (bannerPageListener != null) {
            bannerPager.removeOnPageChangeListener(bannerPageListener);
        }
        bannerPageListener = new BannerPageChangeListener(this, banners);
        bannerPager.addOnPageChangeListener(bannerPageListener);
        // Jumps to HALF_CIRCLE_COUNT only when there are at least two dots; a single banner keeps
        // the default position.
        if (bannerIndicatorLayout.getChildCount() > 1) {
            bannerPager.setCurrentItem(MainTabBannerAdapter.HALF_CIRCLE_COUNT);
        }
        // The banner block is shown only when the list holds items; the placeholder stays visible
        // unless a valid banner was found above.
        bannerContainer.setVisibility(ListUtil.isEmpty(banners) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.d("onActivityCreated");
        // Opened before any request is sent; checkDismissLoading closes it after all three loaded
        // flags are set.
        DialogUtil.showLoadingDialog(getActivity());
        loadHomeData();
    }

    private void updateRefreshMode(int totalCount) {
        // With no next page, pulling is limited to the start and the scan-all button appears;
        // otherwise pulling from the end is also allowed and the button is hidden.
        if (!StringUtil.hasNextPage(totalCount, pageNumber, pageSize)) {
            if (refreshLayout != null) {
                refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            scanAllButton.setVisibility(View.VISIBLE);
        } else {
            scanAllButton.setVisibility(View.GONE);
            refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void clearSelectionIfFirstPage(int currPage) {
        // Only page 1 empties the selection adapter; later pages leave the items already shown.
        if (currPage == 1) {
            selectionAdapter.clearData();
        }
    }

    private void loadRecommend(int pageNumber) {
        // The callback is given the page it asked for, so the response is matched to that page
        // even if pageNumber has changed in the meantime.
        ApiClient.requestGetGoodsRecommendList(this, new RecommendResponseCallback(this, pageNumber),
                buildRecommendParams(pageNumber));
    }

    private void requestAds(String position) {
        ApiClient.requestGetAds(this, new AdsResponseCallback(this, position),
                buildAdsParams(position));
    }

    /**
     * Maps an ads position to its flag; any other position sets no flag but still triggers the
     * dismiss check.
     */
    private void markLoaded(String position) {
        if ("Home_Banner".equals(position)) {
            bannerLoaded = true;
        } else if ("Home_TuiJian".equals(position)) {
            tuiJianLoaded = true;
        }
        checkDismissLoading();
    }

    private String buildAdsParams(String position) {
        String packageName = getActivity().getPackageName();
        PackageInfo packageInfo;
        try {
            // Needed for the app's versionName; if the lookup fails, null is returned as the
            // parameter string.
            packageInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e(e.getMessage());
            return null;
        }
        LifeApplication application = LifeApplication.getApplication();
        // Adds Version and position to the map from the application, then serialises it with
        // StringUtil.mapToString.
        Map<String, Object> map = application.getAdsParamsMap();
        map.put("Version", packageInfo.versionName);
        map.put("position", position);
        return StringUtil.mapToString(map);
    }

    private String buildRecommendParams(int page) {
        // For page 2 this gives "pageNumber=2&pageSize=10".
        String params = "pageNumber=" + page + "&pageSize=" + pageSize;
        return params;
    }

    private void onRefreshDone() {
        // Marks the third loading condition and ends the pull-to-refresh spinner.
        userInfoLoaded = true;
        checkDismissLoading();
        refreshLayout.onRefreshComplete();
    }

    private void startBannerAutoScroll() {
        if (bannerHandler == null) {
            bannerHandler = new BannerCycleHandler(this);
            bannerHandler.scheduleNext();
        } else {
            // Clears any pending tick before scheduling, so calling start twice does not run two
            // chains at once.
            bannerHandler.removeMessages(1);
            bannerHandler.scheduleNext();
        }
    }

    private void stopBannerAutoScroll() {
        if (bannerHandler != null) {
            bannerHandler.removeMessages(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Scrolls to the top and hides the top button at once rather than waiting for a scroll
            // direction change.
            case R.id.fab_top:
                ScrollView sv = refreshLayout.getRefreshableView();
                sv.smoothScrollTo(0, 0);
                topFab.hide();
                break;
            case R.id.fab_left:
            case R.id.layout_goto_ud:
                openLianDouInfo();
                break;
            case R.id.goto_liandou:
                CoinActivity.launchFrom(getContext());
                break;
            case R.id.layout_search:
                SearchActivity.launchActivity(getActivity(), null, SearchActivity.SearchFlag.SEARCH_FLAG_BEFORE);
                break;
            case R.id.btn_scan_all:
            case R.id.text_scan_all:
            case R.id.arrow:
                // Opens the full goods list only when hosted by MainActivity; in any other host
                // the three scan-all targets do nothing.
                if (getActivity() instanceof MainActivity) {
                    GoodsListActivity.launchActivity(getActivity(), new Bundle());
                }
                break;
            default:
                break;
        }
    }

    private void openLianDouInfo() {
        final String url = ApiClient.getH5LianDouUrl();
        IntentUtil.goWebView(getActivity(), url, false, false);
    }

    @Override
    public void onDestroy() {
        SDKEventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void checkUserInfo() {
        // Signed-in users with cached info show the left button unless isPromotionLianCoin is
        // true; without cached info it is fetched and the callback decides; signed-out users
        // always see it.
        final boolean isSignedIn = LoginLibrary.getInstance().isUserSignedIn();
        if (isSignedIn) {
            LifeApplication application = LifeApplication.getApplication();
            UserInfoResponse.UserInfo userInfo = application.getUserInfo();
            if (userInfo == null) {
                ApiClient.requestGetUserInfo((BaseActivity) getActivity(), new UserInfoResponseCallback(this));
            } else {
                boolean isPromotion = userInfo.isPromotionLianCoin;
                if (isPromotion) {
                    // 隐藏按钮.
                    updateLeftFab(false);
                } else {
                    // 显示按钮.
                    updateLeftFab(true);
                }
            }
        } else { // 未登录
            updateLeftFab(true);
        }
    }

    private void updateLeftFab(boolean visible) {
        // Does nothing before initHeader has set refreshLayout.
        if (refreshLayout != null) {
            ObservableScrollView sv = (ObservableScrollView) refreshLayout.getRefreshableView();
            if (visible) {
                setLeftFabVisibility(View.VISIBLE);
                if (topFab != null) {
                    // When the top button exists, scrolling through the left button's attachment
                    // shows the top button on scroll down and hides it on scroll up.
                    leftFab.attachToScrollView(sv, new ScrollDirectionListener() {
                        @Override
                        public void onScrollDown() {
                            topFab.show();
                        }

                        @Override
                        public void onScrollUp() {
                            topFab.hide();
                        }
                    });
                } else {
                    leftFab.attachToScrollView(sv);
                }
                leftFab.setOnClickListener(this);
            } else {
                setLeftFabVisibility(View.GONE);
                // Hiding also detaches the fab from the scroll view, leaving only the top button
                // attached, and clears its listener, so scrolling cannot bring it back and a tap
                // cannot open the page.
                if (topFab != null) {
                    topFab.attachToScrollView(sv);
                } else {
                    sv.setOnScrollChangedListener(null);
                }
                leftFab.setOnClickListener(null);
            }
        }
    }

    private void showLoginButton() {
        // Adds a right-side view to the navigation bar with an empty label, then sets the login
        // text and colour on the returned TextView.
        TextView loginLabel = getNavigationBar().addRightView("", new LoginButtonListener(this));
        loginLabel.setText(getString(R.string.llloginsdk_login));
        loginLabel.setTextColor(getResources().getColor(R.color.text_black));
    }

    private void removeLoginButton() {
        getNavigationBar().removeRightView();
    }

    private void setLeftFabVisibility(int visibility) {
        leftFab.setVisibility(visibility);
    }

    /**
     * Sign-in and sign-out both re-run the left button check and the login button swap, so the tab
     * follows the new state.
     */
    public void onEvent(SignedInEvent event) {
        checkUserInfo();
        updateLoginButton();
    }

    public void onEvent(SignedOutEvent event) {
        checkUserInfo();
        updateLoginButton();
    }

    public void onEventMainThread(GetUDResult result) {
        // Hides the left button right away, then forces a user-info refresh through
        // RefreshUserInfoCallback.
        setLeftFabVisibility(View.GONE);
        requestUserInfo(true);
    }

    /**
     * 登录时隐藏登录按钮,未登录时显示登录按钮.
     */
    private void updateLoginButton() {
        final boolean isSignedIn = LoginLibrary.getInstance().isUserSignedIn();
        if (isSignedIn) {
            removeLoginButton();
        } else {
            showLoginButton();
        }
    }

    public void onEvent(RefreshUserInfoEvent event) {
        // Acts only when the event asks for a refresh and a user is signed in, since the user-info
        // request needs a signed-in session.
        if (event.refresh && LoginLibrary.getInstance().isUserSignedIn()) {
            requestUserInfo(true);
        }
    }

    private void requestUserInfo(boolean refresh) {
        // Casts the host to BaseActivity, which ApiClient requires for this request.
        ApiClient.requestGetUserInfo((BaseActivity) getActivity(),
                new RefreshUserInfoCallback(this, refresh));
    }

}
