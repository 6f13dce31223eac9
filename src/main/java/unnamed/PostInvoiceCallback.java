/*
 * Handles the server's answer to saving an invoice. Each branch dismisses the loading dialog
 * first; success then wraps the invoice info given at creation in a ModifyInvoiceEvent and lets
 * the fragment post it and finish, while either error only toasts and leaves the editor open for
 * another try.
 */
package unnamed;

import com.bratarel.life.model.EventBus.ModifyInvoiceEvent;
import com.bratarel.life.model.response.DefaultInvoiceResponse;
import com.bratarel.life.ui.checkout.InvoiceModifyFragment;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DialogUtil;

import java.util.Map;

/**
 * Every outcome closes the loading dialog; once the server has the invoice it is posted and the
 * editor closes, otherwise the error is toasted and the editor stays.
 */
public final class PostInvoiceCallback extends ApiCallback<ResponseModel> {

  private final InvoiceModifyFragment fragment;
  /**
   * The invoice as it was sent; the server's ResponseModel answer is not read, so the event
   * carries this object.
   */
  private final DefaultInvoiceResponse.InvoiceInfo invoiceInfo;

  public PostInvoiceCallback(InvoiceModifyFragment fragment, DefaultInvoiceResponse.InvoiceInfo invoiceInfo) {
    this.fragment = fragment;
    this.invoiceInfo = invoiceInfo;
  }

  @Override
  public void onSuccess(Map<String, String> headers, ResponseModel response) {
    DialogUtil.dismisLoading();
    // The event is built only after the server accepted, so this class posts no event for a save
    // that failed.
    InvoiceModifyFragment.postEventAndFinishFor(fragment, new ModifyInvoiceEvent(invoiceInfo));
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
    DialogUtil.dismisLoading();
    ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
    DialogUtil.dismisLoading();
    ResponseErrorHandler.showApiStatusToast(statusCode, content);
  }
}
