/*
 * Base for the app's activities: on back, an activity started with the open-main flag launches the
 * main screen before closing, and showFullscreenFragment places a fragment over the whole content
 * area.
 */
package com.bratarel.life;

import android.support.v4.app.Fragment;

import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.SplashActivity;
import com.bratarel.loginlib.ui.BaseActivity;

public abstract class LifeBaseActivity extends BaseActivity {
    public static final String INTENT_KEY_OPEN_MAIN_ACTIVITY_ON_BACK_PRESSED = "start_main_on_back_pressed";
    public static final String INTENT_KEY_NOTIFICATION_ID = "notification_id";
    protected static final String INTENT_KEY_FROM = "common_from";

    @Override
    public void onBackPressed() {
        // The main and splash screens always use default back handling, so they never relaunch the
        // main screen.
        if (MainActivity.class.isInstance(this) || SplashActivity.class.isInstance(this)) {
            super.onBackPressed();
            return;
        }

        // A missing extra counts as false; the main screen is launched before super.onBackPressed
        // closes this activity.
        if (getIntent().getBooleanExtra(INTENT_KEY_OPEN_MAIN_ACTIVITY_ON_BACK_PRESSED, false)) {
            MainActivity.launchFrom(getContext(), MainActivity.TAB_INDEX_MAIN);
        }
        super.onBackPressed();
    }

    protected void showFullscreenFragment(Fragment fragment, String tag) {
        // Replacing into android.R.id.content covers the entire content view, including the
        // BaseUiActivity frame and navigation bar.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).commit();
    }
}
