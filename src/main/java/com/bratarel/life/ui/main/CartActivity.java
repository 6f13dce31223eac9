/*
 * Hosts the cart screen as a full-screen CartFragment and makes it reload each time the activity
 * starts or gets a new intent. onCreate adds the fragment only when none is found under its tag,
 * so a recreated activity keeps the restored fragment. onStart and onNewIntent both reset the
 * checked selection and then request the cart again.
 */
package com.bratarel.life.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratarel.life.LifeBaseActivity;

public class CartActivity extends LifeBaseActivity {

    public static void launchFrom(Context context) {
        context.startActivity(getIntent(context));
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, CartActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == findCartFragment()) {
            CartFragment fragment = CartFragment.newInstance();
            showFullscreenFragment(fragment, CartFragment.TAG);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshCart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshCart();
    }

    /**
     * Does nothing while no fragment is registered under CartFragment.TAG. Otherwise it starts a
     * new empty selection before requesting, because fetchCart clears that list and hands it to
     * the adapter.
     */
    private void refreshCart() {
        CartFragment fragment = findCartFragment();
        if (null != fragment) {
            fragment.readCheckedDataFromCache();
            fragment.requestCart();
        }
    }

    private CartFragment findCartFragment() {
        return (CartFragment) getSupportFragmentManager().findFragmentByTag(CartFragment.TAG);
    }
}
