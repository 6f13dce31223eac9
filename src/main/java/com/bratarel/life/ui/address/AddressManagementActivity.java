/*
 * Opens the address management screen: launchFrom puts a flag into the intent, and onCreate passes
 * that flag to a fullscreen AddressManagementFragment unless a fragment with the same tag already
 * exists.
 */
package com.bratarel.life.ui.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratarel.life.LifeBaseActivity;

/**
 * 地址管理页
 * <p/>
 */
public class AddressManagementActivity extends LifeBaseActivity {

    public static final String INTENT_KEY_FINISHACTIVITYWHENITEMCLICKED = "finishActivityWhenItemClicked";

    public static void launchFrom(Context context, boolean finishActivityWhenItemClicked) {
        Intent intent = new Intent(context, AddressManagementActivity.class);
        intent.putExtra(INTENT_KEY_FINISHACTIVITYWHENITEMCLICKED, finishActivityWhenItemClicked);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looking the fragment up by tag means a fragment the system restores after recreation is
        // not added a second time; the flag defaults to false when the intent lacks it.
        AddressManagementFragment fragment = (AddressManagementFragment) getSupportFragmentManager().findFragmentByTag(AddressManagementFragment.TAG);
        if (fragment == null) {
            showFullscreenFragment(AddressManagementFragment.newInstance(getIntent().getBooleanExtra(INTENT_KEY_FINISHACTIVITYWHENITEMCLICKED, false)),AddressManagementFragment.TAG);
        }
    }
}
