/*
 * Click listener bound to one OrderDetailActivity; each click is forwarded, with the clicked view,
 * to that activity's onExchangeClick.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.order.OrderDetailActivity;

public final class OrderExchangeClickListener implements View.OnClickListener {

  private final OrderDetailActivity activity;

  private OrderExchangeClickListener(OrderDetailActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(OrderDetailActivity activity) {
    return new OrderExchangeClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    // All click behavior lives in onExchangeClick; this class only carries the activity.
    this.activity.onExchangeClick(view);
  }
}
