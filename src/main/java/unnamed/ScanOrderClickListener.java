/*
 * After checkout, picks the next screen from how many orders the fragment holds, then finishes the
 * hosting activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.bratarel.life.ui.checkout.CheckoutSuccessFragment;
import com.bratarel.life.ui.order.OrderDetailActivity;
import com.bratarel.life.ui.order.OrderListActivity;

/** View order: one order opens its detail, several open the order list; the screen closes. */
public final class ScanOrderClickListener implements View.OnClickListener {

  private final CheckoutSuccessFragment fragment;

  public ScanOrderClickListener(CheckoutSuccessFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    if (fragment.orders.size() == 1) {
      // Exactly one order opens its detail with FLAG_ACTIVITY_CLEAR_TOP; zero orders, or two or
      // more, open the order list.
      OrderDetailActivity.launchFrom(fragment.getActivity(), fragment.orders.get(0).id, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    } else {
      OrderListActivity.launchFrom(fragment.getActivity());
    }
    // Runs on both paths, after the launch call.
    fragment.getActivity().finish();
  }
}
