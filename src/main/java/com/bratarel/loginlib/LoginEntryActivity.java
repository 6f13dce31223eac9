/*
 * Hosts the login and registration screens in one activity by swapping fragments into the window's
 * content frame. Every launchFrom overload ends in the four-argument version, which always sets
 * the go_register flag and starts the activity with NEW_TASK and SINGLE_TOP. Because of
 * SINGLE_TOP, a relaunch while the activity is on top arrives in onNewIntent instead of creating a
 * second instance. onCreate uses the flag to pick the first fragment, and onNewIntent clears the
 * back stack and replaces the fragment. onPause hides the soft keyboard.
 */
package com.bratarel.loginlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.ui.LoginFragment;
import com.bratarel.loginlib.ui.register.RegisterFirstStepFragment;
import com.bratarel.loginlib.util.InputMethodUtil;

/**
 * LoginEntryActivity 是登录模块的入口，提供登录、注册的功能。
 */
public class LoginEntryActivity extends BaseActivity {
    /**
     * android.R.id.content is the activity's root content frame, so each fragment fills the whole
     * window.
     */
    public static final int ANDROID_CONTAINER_ID = android.R.id.content;
    public static final String INTENT_KEY_MOBILE = "mobile";

    public static void launchFrom(Context context) {
        launchFrom(context, false);
    }

    public static void launchFrom(Context context, boolean goRegister) {
        launchFrom(context, null, goRegister);
    }

    public static void launchFrom(Context context, Bundle extras) {
        launchFrom(context, extras, false);
    }

    public static void launchFrom(Context context, Bundle extras, boolean goRegister) {
        Intent intent = new Intent(context, LoginEntryActivity.class);
        // NEW_TASK lets callers such as LoginLibrary start this from the application context
        // rather than an activity, and SINGLE_TOP sends repeat launches to onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A bundle supplied by the caller is modified in place by the next line, not copied.
        extras = extras != null ? extras : new Bundle();
        extras.putBoolean("go_register", goRegister);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean toRegister = getIntent().getExtras() != null &&
                getIntent().getExtras().getBoolean("go_register", false);
        if (toRegister) {
            // After recreation, the fragment manager restores fragments from saved state, so the
            // tag lookup stops a second copy from being stacked on top of the restored one.
            RegisterFirstStepFragment fragment = (RegisterFirstStepFragment) getSupportFragmentManager()
                    .findFragmentByTag("RegisterFirstStepFragment");
            if (fragment == null) {
                showRegisterFragment(null, true);
            }
        } else {
            LoginFragment fragment = (LoginFragment) getSupportFragmentManager()
                    .findFragmentByTag("LoginFragment");
            if (fragment == null) {
                showLoginFragment(null);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // launchFrom always puts extras, so any relaunch lands here and shows the registration
        // screen when go_register is true, otherwise the login screen. mobile is null when the key
        // is absent.
        if (intent.getExtras() != null) {
            clearFragmentBackStack();
            String mobile = intent.getExtras().getString(INTENT_KEY_MOBILE);
            if (intent.getExtras().getBoolean("go_register", false)) {
                showRegisterFragment(null, true);
            } else {
                showLoginFragment(mobile);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        View view = findViewById(ANDROID_CONTAINER_ID);
        InputMethodUtil.hideSoftKeyboard(view);
    }

    /**
     * replace removes whatever fragment the container holds, so only one screen is shown at a
     * time, and the tag matches the one onCreate looks up; commit is asynchronous.
     */
    private void showLoginFragment(String login_mobile) {
        LoginFragment fragment = LoginFragment.newInstance(login_mobile);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ANDROID_CONTAINER_ID, fragment, "LoginFragment");
        ft.commit();
    }

    private void showRegisterFragment(String userLoginMobile, boolean isLogin) {
        RegisterFirstStepFragment fragment = RegisterFirstStepFragment
                .newInstance(userLoginMobile, isLogin);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(ANDROID_CONTAINER_ID, fragment, "RegisterFirstStepFragment");
        ft.commit();
    }
}
