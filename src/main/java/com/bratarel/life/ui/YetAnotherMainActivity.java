/*
 * Shows a tabbed home screen in which a YetAnotherRadioGroup drives a YetAnotherFragmentTabHost:
 * selecting index i in the group shows tab i. The buttons tab_2 and tab_3 open CartActivity and
 * CoinActivity over their placeholder fragments. A cart tap by a signed-out user starts sign-in
 * and marks the cart as pending, and a later SignedInEvent opens it. The starting tab comes from
 * the same intent extra that MainActivity uses.
 */
package com.bratarel.life.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.LifeBaseActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.ui.main.CartActivity;
import com.bratarel.life.ui.main.CategoryTabFragment;
import com.bratarel.life.ui.main.CoinActivity;
import com.bratarel.life.ui.main.MainTabFragmentH5;
import com.bratarel.life.ui.main.MeTabFragment;
import com.bratarel.life.ui.widget.YetAnotherFragmentTabHost;
import com.bratarel.life.ui.widget.YetAnotherRadioGroup;
import com.bratarel.life.webplugin.WebViewParametersConfig;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.ui.BaseUiFragment;

public class YetAnotherMainActivity extends LifeBaseActivity implements YetAnotherRadioGroup.OnSelectedChangeListener {

    private YetAnotherFragmentTabHost tabHost;
    private YetAnotherRadioGroup tabRadioGroup;
    /**
     * Set when a cart tap had to start sign-in; it is cleared in onResume, so the cart opens on
     * sign-in only if the event arrives before this screen resumes.
     */
    private boolean pendingCartNavigation = false;

    public static void launchFrom(final Context context, final int tabIndex) {
        context.startActivity(getMainActivityIntent(context, tabIndex));
    }

    public static Intent getMainActivityIntent(final Context context, final int tabIndex) {
        final Intent intent = new Intent(context, YetAnotherMainActivity.class);
        intent.putExtra(MainActivity.TAB_INDEX_KEY, tabIndex);

        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yet_another_main);

        tabRadioGroup = (YetAnotherRadioGroup)findViewById(R.id.tab_widget);
        tabRadioGroup.setOnSelectedChangeListener(this);

        tabHost = (YetAnotherFragmentTabHost)findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager());

        int tabIndex = 0;
        final Intent intent = getIntent();
        if (null != intent) {
            tabIndex = intent.getIntExtra(MainActivity.TAB_INDEX_KEY, 0);
        }

        // Only the main tab receives arguments; slots 2 and 3 hold placeholder fragments whose
        // buttons launch activities below.
        tabHost.addTab("MainTabFragmentH5", MainTabFragmentH5.class, buildMainTabArgs());
        tabHost.addTab("CategoryTabFragment", CategoryTabFragment.class, null);
        tabHost.addTab("invalid_2", BaseUiFragment.class, null);
        tabHost.addTab("invalid_3", BaseUiFragment.class, null);
        tabHost.addTab("MeTabFragment", MeTabFragment.class, null);
        // Selection comes after all five tabs are added, so any index from 0 to 4 in the intent
        // already names a tab when it reaches onSelectedChanged.
        tabRadioGroup.select(tabIndex);

        tabRadioGroup.findViewById(R.id.tab_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginLibrary.getInstance().isUserSignedIn()) {
                    CartActivity.launchFrom(getContext());
                } else {
                    pendingCartNavigation = true;
                    LoginLibrary.getInstance().goSignIn();
                }
            }
        });

        tabRadioGroup.findViewById(R.id.tab_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoinActivity.launchFrom(getContext());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        pendingCartNavigation = false;
    }

    public void onEvent(final SignedInEvent event) {
        // Opening the cart needs both a signed-in state and a pending cart tap; the flag is
        // cleared first so that one sign-in opens the cart only once, and setJPushMember runs on
        // every sign-in event.
        if (LoginLibrary.getInstance().isUserSignedIn() && pendingCartNavigation) {
            pendingCartNavigation = false;
            CartActivity.launchFrom(getContext());
        }

        LifeApplication.getApplication().setJPushMember();
    }

    @NonNull
    private Bundle buildMainTabArgs() {
        final String title = getString(R.string.title_tab_main);

        // WebViewConfig
        final String url = ApiClient.getH5LifeHomeUrl();
        final WebViewParametersConfig config = WebViewParametersConfig.getDefaultConfigWithoutBackViewAndRightView(url);
        config.setPullToRefreshEnabled(true);

        final Bundle args = new Bundle();
        // The config is stored as a Serializable so that the Bundle can carry it to
        // MainTabFragmentH5.
        args.putSerializable("INTENT_KEY_WEBVIEW_PARAMETERS_CONFIG", config);
        args.putString("title", title);

        return args;
    }

    @Override
    public void onSelectedChanged(YetAnotherRadioGroup yetAnotherRadioGroup, int i) {
        // The radio group's index maps straight to the tab host's index, which matches the addTab
        // order in onCreate.
        tabHost.setCurrentTab(i);
    }
}
