/*
 * Handles the address list request of the checkout AddressSubFragment. Flags fixed at construction
 * decide whether a loading dialog is closed and which status layout, possibly null, is reset or
 * told about an error. In every outcome the dialog step runs before anything else.
 */
package unnamed;

import com.bratarel.life.model.EventBus.AddressEvent;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.ui.checkout.AddressSubFragment;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;

import java.util.Map;

/**
 * The default address (the first of the list, or none) is handed to the fragment as an
 * AddressEvent. The dialog closes if one was shown; errors follow the load mode.
 */
public final class AddressListResponseCallback extends ApiCallback<AddressListResponse> {

  private final AddressSubFragment fragment;
  private final boolean showLoading;
  /**
   * May be null. Success then resets no layout, and null is passed on to the error handler.
   */
  private final RequestStatusLayout statusLayout;
  private final int loadMode;

  public AddressListResponseCallback(AddressSubFragment fragment, boolean showLoading,
      RequestStatusLayout statusLayout, int loadMode) {
    this.fragment = fragment;
    this.showLoading = showLoading;
    this.statusLayout = statusLayout;
    this.loadMode = loadMode;
  }

  @Override
  public void onSuccess(Map<String, String> headers, AddressListResponse response) {
    if (showLoading) {
      DialogUtil.dismisLoading();
    }
    if (statusLayout != null) {
      statusLayout.setStateNormal();
    }
    AddressEvent event = new AddressEvent();
    // getFirst turns a null or empty list into a null address. For example, data = [] gives
    // event.address = null, so the fragment is told there is no address.
    event.address = ListUtil.getFirst(response.data);
    // The event goes straight to the fragment's onEvent, not through SDKEventBus.
    fragment.onEvent(event);
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
    if (showLoading) {
      DialogUtil.dismisLoading();
    }
    // loadMode is passed on unchanged, so the error handler decides how to report the failure
    // using it and statusLayout.
    ResponseErrorHandler.handleNetworkFailureError(statusCode, error, loadMode, statusLayout);
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
    if (showLoading) {
      DialogUtil.dismisLoading();
    }
    ResponseErrorHandler.handleApiStatusError(statusCode, content, loadMode, statusLayout);
  }
}
