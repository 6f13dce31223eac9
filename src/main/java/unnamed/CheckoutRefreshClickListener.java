/*
 * Retry handler that calls loadOrders again with the fragment's own orderIds, read at the moment
 * of the click.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.checkout.CheckoutSuccessFragment;

/** Retry loads the placed orders again. */
public final class CheckoutRefreshClickListener implements View.OnClickListener {

  private final CheckoutSuccessFragment fragment;

  public CheckoutRefreshClickListener(CheckoutSuccessFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.loadOrders(fragment.orderIds);
  }
}
