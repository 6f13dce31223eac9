/*
 * Hosts AboutFragment as the activity's whole content view.
 */
package com.bratarel.life.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bratarel.life.LifeBaseActivity;

public class AboutActivity extends LifeBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAboutFragment();
    }


    private void showAboutFragment() {
        // The tag check stops a recreated activity, whose fragment manager restores the earlier
        // fragment, from adding a second copy.
        if (getSupportFragmentManager().findFragmentByTag(AboutFragment.TAG) == null) {
            AboutFragment aboutFragment = new AboutFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(android.R.id.content, aboutFragment, AboutFragment.TAG);
            transaction.commit();
        }
    }
}
