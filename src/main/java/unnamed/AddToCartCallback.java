/*
 * Outcome handler for an add-to-cart request made from BaseBottomCardBarActivity. The amount is
 * fixed when the callback is built, so the success path reports exactly what was requested.
 */
package unnamed;

import com.bratarel.life.R;
import com.bratarel.life.ui.BaseBottomCardBarActivity;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.Map;

/**
 * Answer to the bottom bar's add-to-cart request: every outcome closes the loading dialog; a
 * success is toasted and handed to the activity with the amount that was sent.
 */
public final class AddToCartCallback extends ApiCallback<ResponseModel> {

  private final BaseBottomCardBarActivity activity;
  private final int amount;

  public AddToCartCallback(BaseBottomCardBarActivity activity, int amount) {
    this.activity = activity;
    this.amount = amount;
  }

  @Override
  public void onSuccess(Map<String, String> headers, ResponseModel response) {
    DialogUtil.dismisLoading();
    ToastUtil.showToast(BaseBottomCardBarActivity.contextOf(activity), R.string.dialog_title_add_to_cart_success);
    // The product id is read from the activity's productDetail when the response arrives, not when
    // the request was sent.
    activity.addToCartSuccess(activity.productDetail.id, amount);
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
    DialogUtil.dismisLoading();
    // Transport failures get a toast built from the HTTP status and the thrown error.
    ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
    DialogUtil.dismisLoading();
    // Status codes reported by the API get a separate toast that also receives the response body.
    ResponseErrorHandler.showApiStatusToast(statusCode, content);
  }
}
