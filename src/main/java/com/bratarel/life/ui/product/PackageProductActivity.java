/*
 * Hosts a PackageProductFragment under a fixed title. Callers pass a Bundle, which is wrapped in
 * the intent under "intent_key_bundle". onCreate unwraps it and gives it to the fragment, which is
 * placed into R.id.frame.
 */
package com.bratarel.life.ui.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;

public class PackageProductActivity extends BaseUiActivity {

    PackageProductFragment fragment;

    /**
     * The Bundle is nested under one key, and onCreate reads it back with that same key.
     */
    public static Intent getIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PackageProductActivity.class);
        intent.putExtra("intent_key_bundle", bundle);
        return intent;
    }

    public static void launchActivity(Context context, Bundle bundle) {
        context.startActivity(getIntent(context, bundle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty);
        navigationBar.setTitleText(R.string.taocanzucheng);
        fragment = PackageProductFragment.newInstance(getIntent().getBundleExtra("intent_key_bundle"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in R.id.frame before adding this one.
        transaction.replace(R.id.frame, fragment, "");
        transaction.commit();
    }

}
