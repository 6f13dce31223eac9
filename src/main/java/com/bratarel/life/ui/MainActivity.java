/*
 * Hosts the app's five bottom tabs in a LazyFragmentTabHost and picks the opening tab from an int
 * extra, both at creation and when a new intent reaches a running instance. The coin indicator
 * opens CoinActivity instead of a tab. The cart indicator switches to the cart only for a
 * signed-in user; for anyone else it starts sign-in with the cart as the target. Whenever the cart
 * tab becomes current, or the screen starts while it is current, the cart fragment reloads its
 * checked items and requests the cart. Back presses first return to the main tab, then need a
 * second press within 1.5 s to leave.
 */
package com.bratarel.life.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.LifeBaseActivity;
import com.bratarel.life.R;
import com.bratarel.life.event.RefreshUserInfoEventStart;
import com.bratarel.life.model.jump.SignInJumpPage;
import com.bratarel.life.ui.main.CartFragment;
import com.bratarel.life.ui.main.CategoryTabFragment;
import com.bratarel.life.ui.main.CoinActivity;
import com.bratarel.life.ui.main.MainTabFragmentH5;
import com.bratarel.life.ui.main.MeTabFragment;
import com.bratarel.life.ui.version.CheckVersionBackground;
import com.bratarel.life.ui.widget.LazyFragmentTabHost;
import com.bratarel.life.ui.widget.TabView;
import com.bratarel.life.util.IntentUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedOutEvent;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.util.ToastUtil;

import unnamed.NavigateToTabRunnable;

public class MainActivity extends LifeBaseActivity implements TabHost.OnTabChangeListener {
    /**
     * Intent extra that holds the tab index to open; YetAnotherMainActivity reads and writes the
     * same key.
     */
    public static final String TAB_INDEX_KEY = "tab_index";

    // 首页0， 商品分类1，金币系统2，购物车3，我的4
    public static final int TAB_INDEX_MAIN = 0;
    /**
     * These indices follow the addTab order in onCreate; index 2 is the coin tab, which has no
     * constant here.
     */
    public static final int TAB_INDEX_GOODS = 1;
    public static final int TAB_INDEX_CART = 3;
    public static final int TAB_INDEX_ME = 4;

    private LazyFragmentTabHost tabHost;

    /**
     * Time in ms of the back press that last showed the exit toast; it starts at 0, so the first
     * press on the main tab always shows the toast.
     */
    private long lastBackPressTime;

    /**
     * Set while a cart refresh is posted but has not yet run, so onStart and onTabChanged firing
     * together post only one refresh.
     */
    private boolean cartLoading = false;

    public static void launchFrom(final Context context, final int tabIndex) {
        context.startActivity(getMainActivityIntent(context, tabIndex));
    }

    public static Intent getMainActivityIntent(final Context context, final int tabIndex) {
        final Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(TAB_INDEX_KEY, tabIndex);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        new CheckVersionBackground(this).checkVersion();
        setContentView(R.layout.activity_main);

        tabHost = (LazyFragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        TabView mainTab = new TabView(getContext(), R.drawable.selector_main_tab);
        TabView goodTab = new TabView(getContext(), R.drawable.selector_goods_tab);
        TabView coinTab = new TabView(getContext(), R.drawable.selector_coin_tab);
        TabView cartTab = new TabView(getContext(), R.drawable.selector_cart_tab);
        TabView meTab = new TabView(getContext(), R.drawable.selector_me_tab);

        int tabIndex = 0;
        final Intent intent = getIntent();
        if (null != intent) {
            tabIndex = intent.getIntExtra(TAB_INDEX_KEY, TAB_INDEX_MAIN);
        }

        // Each tab's tag is its fragment's simple class name, which is what setCurrentTabByTag,
        // refreshCartTab and the fragment lookup compare against.
        tabHost.addTab(tabHost.newTabSpec(MainTabFragmentH5.class.getSimpleName()).setIndicator(mainTab), MainTabFragmentH5.class, null);
        tabHost.addTab(tabHost.newTabSpec(CategoryTabFragment.class.getSimpleName()).setIndicator(goodTab), CategoryTabFragment.class, null);
        // The coin tab gets a placeholder BaseFragment under the tag invalid_2; its indicator's
        // own click listener below opens CoinActivity instead.
        tabHost.addTab(tabHost.newTabSpec("invalid_2").setIndicator(coinTab), BaseFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(CartFragment.class.getSimpleName()).setIndicator(cartTab), CartFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(MeTabFragment.class.getSimpleName()).setIndicator(meTab),
                MeTabFragment.class, null);


        tabHost.setOnTabChangedListener(this);

        // Called after setOnTabChangedListener so that switching to the requested tab is reported
        // to onTabChanged, which refreshes the cart when that tab is the cart.
        selectTabIndex(tabIndex);

        // Set after addTab, so this listener takes the place of the tab widget's own
        // switch-on-click for this indicator.
        coinTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinActivity.launchFrom(getContext());
            }
        });

        cartTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the cart while it is already current does nothing; a signed-out user is
                // sent to sign-in with the cart fragment as the jump page, and the tab stays where
                // it was.
                if (!CartFragment.class.getSimpleName().equals(tabHost.getCurrentTabTag())) {
                    if (!LoginLibrary.getInstance().isUserSignedIn()) {
                        LifeApplication.getApplication().goSignIn(new SignInJumpPage(SignInJumpPage.JumpPage.CartFragment));
                        return;
                    }
                    tabHost.setCurrentTabByTag(CartFragment.class.getSimpleName());
                }
            }
        });

        // 注册SDK事件总线回调
        SDKEventBus.getDefault().register(this);
        // A signed-in user gets a user info refresh posted on the bus; otherwise an anonymous
        // sign-in is requested only if no sign-in response is stored yet.
        if (LoginLibrary.getInstance().isUserSignedIn()) {
            SDKEventBus.getDefault().post(new RefreshUserInfoEventStart(false, true));
        } else {
            if (LoginLibrary.getInstance().getSignInResponseData() == null) {
                LoginLibrary.getInstance().requestAnonymousSignIn();
            }
        }
    }

    private void selectTabIndex(final int index) {
        if (tabHost != null) {
            tabHost.setCurrentTab(index);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only an intent that carries the extra changes the tab, so a relaunch without one keeps
        // the current tab.
        if (null != intent && intent.hasExtra(TAB_INDEX_KEY)) {
            selectTabIndex(intent.getIntExtra(TAB_INDEX_KEY, TAB_INDEX_MAIN));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Covers returning to the screen with the cart already current, where no tab change is
        // reported.
        refreshCartTab(tabHost.getCurrentTabTag());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销SDK事件总线回调
        SDKEventBus.getDefault().unregister(this);
    }

    public void onEvent(final SignedOutEvent event) {
        if (event.bPassive) {
            // When event.bPassive is set, reopens the main activity on the Me tab if that tab is
            // current, else on the main tab.
            IntentUtil.goMainActivity(this, tabHost.getCurrentTab() != TAB_INDEX_ME ? TAB_INDEX_MAIN : TAB_INDEX_ME);
        }
    }

    private void selectTabByTag(final String tag) {
        tabHost.setCurrentTabByTag(tag);
    }

    public static void navigateToTab(final MainActivity activity, final String tag) {
        activity.selectTabByTag(tag);
    }

    public void setCurrentTabTag(String tag) {
        // Switches later rather than at once: the runnable from NavigateToTabRunnable is posted on
        // the tab host's queue to run after 120 ms.
        tabHost.postDelayed(NavigateToTabRunnable.create(this, tag), 120L);
    }

    @Override
    public void onTabChanged(final String tabId) {
        refreshCartTab(tabId);
    }

    /**
     * The fragment lookup runs in a posted Runnable, not at once; if no cart fragment is found by
     * the tag at that point, nothing is requested, and cartLoading is cleared in both cases.
     */
    private void refreshCartTab(final String tabId) {
        if (CartFragment.class.getSimpleName().equals(tabId) && !cartLoading) {
            cartLoading = true;
            tabHost.post(new Runnable() {
                @Override
                public void run() {
                    final CartFragment fragment = (CartFragment) getSupportFragmentManager().findFragmentByTag(tabId);
                    if (fragment != null) {
                        fragment.readCheckedDataFromCache();
                        fragment.requestCart();
                    }
                    cartLoading = false;
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Example on the main tab: a first press shows the toast and records its time; a second
        // press 1000 ms later exits because 1000 ≤ 1500; one 2000 ms later shows the toast again
        // and restarts the window.
        if (!switchToMainTabIfNeeded()) {
            final long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 1500) {
                ToastUtil.showToast(this, R.string.sign_out_toast);
                lastBackPressTime = currentTime;
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Returns true when the current tab was not the main one and has now been switched to it; in
     * that case the back press is used up.
     */
    private boolean switchToMainTabIfNeeded() {
        boolean tabSwitched = false;
        if (tabHost.getCurrentTab() != MainActivity.TAB_INDEX_MAIN) {
            tabHost.setCurrentTab(MainActivity.TAB_INDEX_MAIN);
            tabSwitched = true;
        }

        return tabSwitched;
    }
}
