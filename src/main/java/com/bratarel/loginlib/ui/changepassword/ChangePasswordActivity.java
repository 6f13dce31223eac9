/*
 * Hosts ChangePasswordFragment directly in the activity's content view. launchFrom starts the
 * screen from any Context, and each resume attaches the fragment unless one with its tag already
 * exists.
 */
package com.bratarel.loginlib.ui.changepassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bratarel.loginlib.ui.BaseActivity;

/**
 * 修改密码Activity。
 */
public class ChangePasswordActivity extends BaseActivity {
    /**
     * 启动修改密码界面
     */
    public static void launchFrom(Context context) {
        Intent launchIntent = new Intent(context, ChangePasswordActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the Context is not an Activity, for example an
        // application context.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onPostResume runs on every resume, so the helper below has to tolerate repeated calls.
        showChangePasswordFragment();
    }

    private void showChangePasswordFragment() {
        ChangePasswordFragment changePasswordFragment =
                (ChangePasswordFragment)getSupportFragmentManager()
                        .findFragmentByTag(ChangePasswordFragment.TAG);
        // The tag lookup stops repeated resumes from stacking a second copy. It also covers a
        // fragment the FragmentManager restored after re-creation.
        if (changePasswordFragment == null) {
            changePasswordFragment = ChangePasswordFragment.newInstance();
            FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(android.R.id.content, changePasswordFragment,
                    ChangePasswordFragment.TAG);
            fragmentTransaction.commit();
        }
    }
}
