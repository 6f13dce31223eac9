/*
 * Loads the payment methods into the fragment: each of the three outcomes first hides the loading
 * indicator, then either stores and shows the methods or toasts the error.
 */
package unnamed;

import com.bratarel.life.model.response.PaymentsResponse;
import com.bratarel.life.ui.checkout.PaymentMethodSubFragment;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import java.util.Map;

/** The server's payment methods are kept and shown; every outcome closes the loading dialog. */
public final class PaymentMethodCallback extends ApiCallback<PaymentsResponse> {

  private final PaymentMethodSubFragment fragment;

  public PaymentMethodCallback(PaymentMethodSubFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(Map<String, String> headers, PaymentsResponse response) {
    // Hiding comes first, so the dialog is already closed even if a later step throws.
    PaymentMethodSubFragment.hideLoadingFor(fragment);
    // The methods are stored before showSelectedPaymentsFor is called; the two calls keep this
    // order.
    PaymentMethodSubFragment.setPayments(fragment, response.data);
    PaymentMethodSubFragment.showSelectedPaymentsFor(fragment);
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
    PaymentMethodSubFragment.hideLoadingFor(fragment);
    ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
    PaymentMethodSubFragment.hideLoadingFor(fragment);
    ResponseErrorHandler.showApiStatusToast(statusCode, content);
  }
}
