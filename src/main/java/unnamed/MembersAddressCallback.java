/*
 * Handles the answer to a request for the member's addresses by handing the list straight to the
 * activity's address adapter; the two error paths only show a toast and leave the list as it was.
 */
package unnamed;

import com.bratarel.life.model.response.MembersAddressResponse;
import com.bratarel.life.ui.order.CollentGoodsAddressActivity;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import java.util.Map;

/** The member's addresses fill the list; an error is toasted. */
public final class MembersAddressCallback extends ApiCallback<MembersAddressResponse> {

  private final CollentGoodsAddressActivity activity;

  public MembersAddressCallback(CollentGoodsAddressActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Map<String, String> headers, MembersAddressResponse response) {
    CollentGoodsAddressActivity.getAddressAdapter(activity).setData(response.data);
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
    // Network-level failure: only statusCode and error go to the toast helper, and headers and
    // content are not read.
    ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
    // The server answered with a non-success API status; statusCode and content go to the toast
    // helper.
    ResponseErrorHandler.showApiStatusToast(statusCode, content);
  }
}
