/*
 * Click listener bound to one OrderListFragment; each click calls the static
 * OrderListFragment.launchMainFrom with that fragment and the clicked view.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.order.OrderListFragment;

public final class OrderListFragmentClickListener implements View.OnClickListener {

  private final OrderListFragment fragment;

  private OrderListFragmentClickListener(OrderListFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(OrderListFragment fragment) {
    return new OrderListFragmentClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    // The handler is static, so the stored fragment is passed in as its first argument.
    OrderListFragment.launchMainFrom(this.fragment, view);
  }
}
