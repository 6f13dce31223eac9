/*
 * Handles the invoice request of InvoiceModifyFragment. Every outcome goes to the fragment's
 * status layout, which is reset on success and handed the error otherwise.
 */
package unnamed;

import com.bratarel.life.model.response.DefaultInvoiceResponse;
import com.bratarel.life.ui.checkout.InvoiceModifyFragment;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import java.util.Map;

/** The last invoice fills the editor; an error shows in its status layout. */
public final class GetInvoiceCallback extends ApiCallback<DefaultInvoiceResponse> {

  private final InvoiceModifyFragment fragment;

  public GetInvoiceCallback(InvoiceModifyFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(Map<String, String> headers, DefaultInvoiceResponse response) {
    // The layout is reset before updateData, which clears any earlier error state before the data
    // is shown.
    InvoiceModifyFragment.getStatusLayout(fragment).setStateNormal();
    fragment.updateData(response);
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
    // UX_MODE_LAYOUT is fixed here rather than taken as a load mode, so no caller can choose
    // another way to report the error.
    ResponseErrorHandler.handleNetworkFailureError(statusCode, error, ResponseErrorHandler.UX_MODE_LAYOUT, InvoiceModifyFragment.getStatusLayout(fragment));
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
    ResponseErrorHandler.handleApiStatusError(statusCode, content, ResponseErrorHandler.UX_MODE_LAYOUT, InvoiceModifyFragment.getStatusLayout(fragment));
  }
}
