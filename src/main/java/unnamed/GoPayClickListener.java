/*
 * Click handler that launches PayActivity from the fragment's activity with the orders of
 * CheckoutSuccessFragment.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.checkout.CheckoutSuccessFragment;
import com.bratarel.life.ui.main.PayActivity;

import java.util.ArrayList;

/** Opens the payment method screen for the placed orders. */
public final class GoPayClickListener implements View.OnClickListener {

  private final CheckoutSuccessFragment fragment;

  public GoPayClickListener(CheckoutSuccessFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // new ArrayList copies the current orders, so PayActivity receives a list separate from the
    // fragment's own.
    PayActivity.launchFrom(fragment.getActivity(), new ArrayList<>(fragment.orders));
  }
}
