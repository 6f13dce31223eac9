/*
 * Hosts a full-screen GoodsListActivityFragment and passes it the Bundle stored under
 * INTENT_KEY_BUNDLE as its arguments. A "goMainActivity" boolean extra controls leaving: when it
 * is true, both the back key and the fragment's navigation-bar click also launch MainActivity on
 * its main tab after this activity finishes.
 */
package com.bratarel.life.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratarel.life.LifeBaseActivity;
import com.bratarel.life.ui.MainActivity;

public class GoodsListActivity extends LifeBaseActivity {
    private boolean goMainActivity;

    public static final String INTENT_KEY_BUNDLE = "intent_key_bundle";

    /**
     * The caller's bundle is wrapped as an extra, and onCreate unwraps it unchanged into the
     * fragment arguments.
     */
    public static void launchActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra(INTENT_KEY_BUNDLE, bundle);
        launchActivity(context, intent);
    }

    public static void launchActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null) {
            goMainActivity = getIntent().getBooleanExtra("goMainActivity", false);
        }
        GoodsListActivityFragment fragment = new GoodsListActivityFragment();
        // Installed on the fragment before it is shown, so GoodsListActivityFragment can add it to
        // the navigation bar in onActivityCreated.
        fragment.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsListActivity.this.finish();
                returnToMainIfNeeded();
            }
        });
        if(getIntent() != null) {
            fragment.setArguments(getIntent().getBundleExtra(INTENT_KEY_BUNDLE));
        }
        showFullscreenFragment(fragment, "GoodsTabFragment");
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the main screen is launched afterwards only when the
        // flag was set.
        super.onBackPressed();
        returnToMainIfNeeded();
    }

    private void returnToMainIfNeeded() {
        if(goMainActivity) {
            MainActivity.launchFrom(this, MainActivity.TAB_INDEX_MAIN);
        }
    }
}
