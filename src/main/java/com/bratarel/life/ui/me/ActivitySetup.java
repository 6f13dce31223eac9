/*
 * Settings screen whose rows open user info, a web page in a viewer, a version check, cache
 * cleaning and the about screen, and whose logout button signs the user out. The activity
 * registers with SDKEventBus in onCreate and unregisters in onDestroy. While registered, a
 * SignedInEvent refreshes the logout button's visibility and a CleanCache event is shown as a
 * toast. The logout button is visible only while LoginLibrary reports a signed-in user.
 */
package com.bratarel.life.ui.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.event.CleanCache;
import com.bratarel.life.service.CleanCacheService;
import com.bratarel.life.ui.version.CheckVersionForeground;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.SignOutCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.model.response.SignOutResponse;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.Map;

public class ActivitySetup extends BaseUiActivity implements View.OnClickListener {
  private View logoutButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setup);
    SDKEventBus.getDefault().register(this);
    getNavigationBar().setTitleText(R.string.setting);
    initView();
  }

  protected void initView() {
    findViewById(R.id.text_user_info).setOnClickListener(this);
    findViewById(R.id.text_give_evaluation).setOnClickListener(this);
    findViewById(R.id.text_check_version).setOnClickListener(this);
    findViewById(R.id.text_clean_cache).setOnClickListener(this);
    findViewById(R.id.text_about).setOnClickListener(this);
    logoutButton = findViewById(R.id.btn_logout);
    logoutButton.setOnClickListener(this);
    // This must run after logoutButton is assigned above, because updateLogoutVisibility uses it.
    updateLogoutVisibility();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    SDKEventBus.getDefault().unregister(this);
  }

  /**
   * Re-checks the signed-in state whenever a SignedInEvent is delivered.
   */
  public void onEvent(SignedInEvent signedInEvent) {
    updateLogoutVisibility();
  }

  private void updateLogoutVisibility() {
    boolean isSignedIn = LoginLibrary.getInstance().isUserSignedIn();

    if (isSignedIn) {
      logoutButton.setVisibility(View.VISIBLE);
    } else {
      logoutButton.setVisibility(View.GONE);
    }
  }

  private void cleanCache() {
    // Only starts the service; a toast appears later through onEventMainThread when a CleanCache
    // event arrives, with the event's message formatted into setting_clean_cache_msg.
    CleanCacheService.startActionCache(this);
  }

  public void onEventMainThread(CleanCache event) {
    ToastUtil.showToast(this, StringUtil.formatString(this,
        R.string.setting_clean_cache_msg, event.getMsg()));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.text_user_info:
        UserInfoActivity.startUserInfoActivity(this);
        break;
      case R.id.text_give_evaluation:
        Intent intent = new Intent();
        // A VIEW intent with an http URI lets the system choose an app to open the page.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://www.company.example");
        intent.setData(content_url);
        startActivity(intent);
        break;
      case R.id.text_check_version:
        new CheckVersionForeground(this).checkVersion();
        break;
      case R.id.text_clean_cache:
        cleanCache();
        break;
      case R.id.text_about:
        startActivity(new Intent(this, AboutActivity.class));
        break;
      case R.id.btn_logout:
        logout();
        break;
    }
  }

  private void logout() {
    // Every callback below dismisses this loading dialog first, so it closes on success, API error
    // and network failure alike.
    DialogUtil.showLoadingDialog(getContext());
    LoginLibrary.getInstance().requestSignedOut(new SignOutCallback() {
      @Override
      public void onSignOutSuccess(Map<String, String> requestHeaders, SignOutResponse signOutResponse) {
        // On success the button is hidden and the screen closes. On either failure the screen
        // stays open and a toast shows the status.
        DialogUtil.dismisLoading();
        updateLogoutVisibility();
        finish();
      }

      @Override
      public void onSignOutFailure(int statusCode, String message) {
        DialogUtil.dismisLoading();
        ResponseErrorHandler.showApiStatusToast(statusCode, message);
      }

      @Override
      public void onFailure(int statusCode, Map<String, String> requestHeaders, Throwable error, String errorMsg) {
        DialogUtil.dismisLoading();
        ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
      }
    });
  }
}
