/*
 * Shows the payment method screen for the order list passed in by launchFrom. Extras go straight
 * to PaymentMethodSubFragment, added once under a fixed tag after resume.
 */
package com.bratarel.life.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentTransaction;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.ui.checkout.PaymentMethodSubFragment;

import java.util.ArrayList;

public class PayActivity extends BaseUiActivity {

    public static String INTENT_KEY_ORDER = "order";

    /**
     * Passes orders as a parcelable list under INTENT_KEY_ORDER, which the payment fragment
     * receives with the rest of the intent's extras.
     */
    public static void launchFrom(Context context, ArrayList<? extends Parcelable> orders){
        Intent intent = new Intent(context, PayActivity.class);
        Bundle b = new Bundle();
        b.putParcelableArrayList(INTENT_KEY_ORDER, orders);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        showPaymentFragment();
        getNavigationBar().setTitleText(R.string.select_payment_method);
    }

    private void showPaymentFragment() {
        String fragmentTag = "PaymentMethodSubFragment";
        PaymentMethodSubFragment fragment = (PaymentMethodSubFragment) getSupportFragmentManager()
                .findFragmentByTag(fragmentTag);
        // The tag lookup makes later resumes reuse the existing fragment instead of adding another
        // copy.
        if (fragment == null) {
            Bundle bundle = getIntent().getExtras();
            fragment = PaymentMethodSubFragment.instance(bundle, false);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.llloginsdk_content, fragment, fragmentTag);

            transaction.commit();
        }
    }
}
