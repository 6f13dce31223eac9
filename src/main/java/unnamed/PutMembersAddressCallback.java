/*
 * Handles the answer to saving an address from the form. Each branch dismisses the loading dialog
 * first; success toasts and closes the form's activity, while either error only toasts, so the
 * form stays open with what was entered.
 */
package unnamed;

import com.bratarel.life.R;
import com.bratarel.life.ui.order.AddCollentGoodsAddressActivity;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.Map;

/** Every outcome closes the loading dialog; a saved address is toasted and the form closes. */
public final class PutMembersAddressCallback extends ApiCallback<ResponseModel> {

  private final AddCollentGoodsAddressActivity activity;

  public PutMembersAddressCallback(AddCollentGoodsAddressActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Map<String, String> headers, ResponseModel response) {
    DialogUtil.dismisLoading();
    // The toast goes out before finish(); it is the same message for any success, since this
    // callback holds no flag for add or edit.
    ToastUtil.showToast(activity, R.string.address_add_success);
    // Finishing the activity returns to the screen that started it.
    activity.finish();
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
