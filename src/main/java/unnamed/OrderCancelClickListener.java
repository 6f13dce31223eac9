/*
 * Click listener bound to one OrderDetailActivity; each click is forwarded, with the clicked view,
 * to that activity's onCancelClick.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.order.OrderDetailActivity;

public final class OrderCancelClickListener implements View.OnClickListener {

  private final OrderDetailActivity activity;

  private OrderCancelClickListener(OrderDetailActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(OrderDetailActivity activity) {
    return new OrderCancelClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    // All click behavior lives in onCancelClick; this class only carries the activity.
    this.activity.onCancelClick(view);
  }
}
