/*
 * Handles the server's answer to changing an order's payment term: only once the server accepts
 * does the local order take the new value and payment go on. On either error the order keeps the
 * term it had and no payment is started.
 */
package unnamed;

import com.bratarel.life.model.response.OrderListResponse;
import com.bratarel.life.ui.checkout.PaymentMethodSubFragment;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.Map;

/** Once the server has the order's new payment term, the order keeps it and payment starts. */
public final class PayTermEditCallback extends ApiCallback<ResponseModel> {

  private final PaymentMethodSubFragment fragment;
  private final OrderListResponse.Data.Order order;
  /**
   * The term sent to the server, held here so the local order is updated only after the server
   * agrees.
   */
  private final long paymentTerm;

  public PayTermEditCallback(PaymentMethodSubFragment fragment, OrderListResponse.Data.Order order, long paymentTerm) {
    this.fragment = fragment;
    this.order = order;
    this.paymentTerm = paymentTerm;
  }

  @Override
  public void onSuccess(Map<String, String> headers, ResponseModel response) {
    // Set before doPayFor, so anything that step reads from this order already sees the new term.
    order.paymentTerms = paymentTerm;
    PaymentMethodSubFragment.doPayFor(fragment);
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
    // Errors leave order.paymentTerms untouched.
    ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
    ResponseErrorHandler.showApiStatusToast(statusCode, content);
  }
}
