/*
 * Each order row gets its own listener holding the row view and that row's order, so a tap needs
 * no lookup by position.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.model.response.OrderListResponse;
import com.bratarel.life.ui.checkout.CheckoutSuccessFragment;
import com.bratarel.life.ui.order.OrderDetailActivity;

/** A tap on an order row opens that order's detail. */
public final class OrderItemClickListener implements View.OnClickListener {

  private final CheckoutSuccessFragment.OrderItemView itemView;
  private final OrderListResponse.Data.Order order;

  public OrderItemClickListener(CheckoutSuccessFragment.OrderItemView itemView, OrderListResponse.Data.Order order) {
    this.itemView = itemView;
    this.order = order;
  }

  @Override
  public void onClick(View view) {
    // The row view's context starts the detail screen, and only order.id is passed to it.
    OrderDetailActivity.launchFrom(itemView.getContext(), order.id);
  }
}
