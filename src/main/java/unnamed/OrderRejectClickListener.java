/*
 * Click listener bound to one OrderDetailActivity; each click is forwarded, with the clicked view,
 * to that activity's onRejectClick.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.order.OrderDetailActivity;

public final class OrderRejectClickListener implements View.OnClickListener {

  private final OrderDetailActivity activity;

  private OrderRejectClickListener(OrderDetailActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(OrderDetailActivity activity) {
    return new OrderRejectClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    // All click behavior lives in onRejectClick; this class only carries the activity.
    this.activity.onRejectClick(view);
  }
}
