/*
 * Fills the checkout success screen from the server's order list: on success the status layout
 * goes back to normal, the fragment's orders are replaced, and the rows and the total are drawn
 * again from them; errors go to the same status layout instead of a toast.
 */
package unnamed;

import com.bratarel.life.model.response.OrderListResponse;
import com.bratarel.life.ui.checkout.CheckoutSuccessFragment;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import java.util.Map;

/** The placed orders replace the shown ones, with their total; an error shows in the status layout. */
public final class OrderListCallback extends ApiCallback<OrderListResponse> {

  private final CheckoutSuccessFragment fragment;

  public OrderListCallback(CheckoutSuccessFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(Map<String, String> headers, OrderListResponse response) {
    fragment.statusLayout.setStateNormal();
    // Clearing before addAll makes a repeated answer replace the list rather than double it.
    fragment.orders.clear();
    fragment.orders.addAll(response.data.items);
    // Rows and total both come after the list is refilled, so they are drawn from this answer.
    fragment.renderOrderItems();
    fragment.updateTotalSum();
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
    // statusLayout is passed with UX_MODE_LAYOUT so the handler can show the error in the layout.
    ResponseErrorHandler.handleNetworkFailureError(statusCode, error, ResponseErrorHandler.UX_MODE_LAYOUT, fragment.statusLayout);
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
    ResponseErrorHandler.handleApiStatusError(statusCode, content, ResponseErrorHandler.UX_MODE_LAYOUT, fragment.statusLayout);
  }
}
