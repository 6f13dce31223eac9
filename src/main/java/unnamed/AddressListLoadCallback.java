package unnamed;

import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.ui.address.AddressManagementFragment;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import java.util.Map;

/**
 * The address list replaces the shown one; every outcome ends the pull and the loading dialog, and
 * an error is shown the way the load mode asks (1 toast, 2 status layout).
 */
public final class AddressListLoadCallback extends ApiCallback<AddressListResponse> {

  private final AddressManagementFragment fragment;
  private final int loadMode;

  public AddressListLoadCallback(AddressManagementFragment fragment, int loadMode) {
    this.fragment = fragment;
    this.loadMode = loadMode;
  }

  @Override
  public void onSuccess(Map<String, String> headers, AddressListResponse response) {
    fragment.onRefreshFinished();
    fragment.statusLayout.setStateNormal();
    fragment.adapter.clear();
    fragment.adapter.setData(response.data);
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
    fragment.onRefreshFinished();
    ResponseErrorHandler.handleNetworkFailureError(statusCode, error, loadMode, fragment.statusLayout);
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
    fragment.onRefreshFinished();
    ResponseErrorHandler.handleApiStatusError(statusCode, content, loadMode, fragment.statusLayout);
  }
}
