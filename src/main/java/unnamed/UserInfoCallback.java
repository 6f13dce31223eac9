/*
 * First step of loading the payment choices: the member's info is fetched, and only on success is
 * the payment-methods request started, which keeps the loading dialog open across both requests.
 * On either error the dialog is hidden here, because no second request follows.
 */
package unnamed;

import com.bratarel.life.model.response.UserInfoResponse;
import com.bratarel.life.ui.checkout.PaymentMethodSubFragment;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import java.util.Map;

/** Once the member's info is in, the payment methods are asked for; an error closes the dialog. */
public final class UserInfoCallback extends ApiCallback<UserInfoResponse> {

  private final PaymentMethodSubFragment fragment;

  public UserInfoCallback(PaymentMethodSubFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(Map<String, String> headers, UserInfoResponse response) {
    // The response body is not read; success only starts the next request.
    PaymentMethodSubFragment.requestPaymentMethodsFor(fragment);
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
