/*
 * Settings screen whose rows open user info, an external evaluation page, the version check, the
 * cache cleaner and the about screen. The activity listens on SDKEventBus from onCreate to
 * onDestroy. Sign-in and sign-out events update the logout button, and sign-out also closes the
 * screen. The cache cleaner reports back through a CleanCache event that is shown as a toast.
 */
package com.bratarel.life.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.model.EventBus.CleanCache;
import com.bratarel.life.service.CleanCacheService;
import com.bratarel.life.util.CheckVersion;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.event.SignedOutEvent;
import com.bratarel.loginlib.util.ToastUtil;

public class ActivitySetup extends BaseUiActivity implements View.OnClickListener {

    private Button logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // Registered here and unregistered in onDestroy; while registered, the onEvent methods
        // receive sign-in, sign-out and CleanCache events.
        SDKEventBus.getDefault().register(this);

        getNavigationBar().setTitleText(R.string.setting);

        initView();
    }

    protected void initView() {
        findViewById(R.id.layout_user_info).setOnClickListener(this);
        findViewById(R.id.layout_give_evaluation).setOnClickListener(this);
        findViewById(R.id.layout_check_version).setOnClickListener(this);
        findViewById(R.id.layout_clean_cache).setOnClickListener(this);
        findViewById(R.id.layout_about).setOnClickListener(this);
        logoutButton = (Button) findViewById(R.id.btn_logout);
        logoutButton.setOnClickListener(this);
        // Must run after logoutButton is assigned above.
        updateLogoutVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKEventBus.getDefault().unregister(this);
    }

    public void onEvent(SignedInEvent signedInEvent) {
        updateLogoutVisibility();
    }

    /**
     * Any sign-out, including one started by the logout button, hides the button and closes
     * settings.
     */
    public void onEvent(SignedOutEvent signedOutEvent) {
        updateLogoutVisibility();
        finish();
    }

    private void updateLogoutVisibility() {
        if (LoginLibrary.getInstance().isUserSignedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
    }

    private void startCacheClean() {
        // CleanCacheService does the cleaning; its result comes back as a CleanCache event handled
        // below.
        CleanCacheService.startActionCache(this);
    }


    public void onEventMainThread(CleanCache event) {
        // onEventMainThread delivers on the UI thread, so the toast can be shown directly.
        ToastUtil.showToast(this, StringUtil.formatString(this, R.string.setting_clean_cache_msg, event.getMsg()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_user_info:
                UserInfoActivity.startUserInfoActivity(this);
                break;
            case R.id.layout_give_evaluation:
                // Opens a fixed web page in whichever app handles ACTION_VIEW.
                Intent evaluationIntent = new Intent();
                evaluationIntent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("http://www.company.example");
                evaluationIntent.setData(content_url);
                startActivity(evaluationIntent);
                break;
            case R.id.layout_check_version:
                new CheckVersion().checkVersionInForeground(this);
                break;
            case R.id.layout_clean_cache:
                startCacheClean();
                break;
            case R.id.layout_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_logout:
                // Only asks for sign-out; the screen changes when the resulting SignedOutEvent
                // arrives.
                LoginLibrary.getInstance().requestSignedOut();
                break;
        }
    }
}
