/*
 * Adapts AddressListAdapter's row callbacks to AddressManagementFragment. Edit and add share one
 * navigation path, a default change goes through ApiClient and ends in a reload or an error toast,
 * and a pick leaves the screen.
 */
package unnamed;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.EventBus.AddressEvent;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.model.response.DefaultAddressResponse;
import com.bratarel.life.ui.adapter.AddressListAdapter;
import com.bratarel.life.ui.address.AddAddressFragment;
import com.bratarel.life.ui.address.AddressManagementFragment;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;

import java.util.Map;

/**
 * Row actions of the address screen: edit and add open the address form on the back stack; a new
 * default is sent to the server and the list reloaded; a picked row goes out as an AddressEvent
 * and closes the screen.
 */
public final class AddressItemClickListener implements AddressListAdapter.EditAddressListener {

  private final AddressManagementFragment fragment;

  public AddressItemClickListener(AddressManagementFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onEditAddress(AddressListResponse.Address address) {
    // Pushes AddAddressFragment with AddAddressFragment.TAG and
    // AddAddressFragment.BACK_STATE_NAME, so the form can be popped back to the list.
    fragment.pushFragmentToStack(AddAddressFragment.newInstance(address), AddAddressFragment.TAG,
        AddAddressFragment.BACK_STATE_NAME);
  }

  @Override
  public void onAddNewAddress() {
    // A null address opens the same form empty.
    onEditAddress(null);
  }

  @Override
  public void onResetDefaultAddress(AddressListResponse.Address newDefault,
      AddressListResponse.Address oldDefault) {
    // Both failure paths below call onRefreshFinished after this. The success path hands over to
    // loadFirstPage instead.
    fragment.showLoading();
    // Sends newDefault.id, with the fragment's toString() as the first argument.
    ApiClient.requestPostMembersAddressDefault(fragment.toString(), new ApiCallback<DefaultAddressResponse>() {
      @Override
      public void onSuccess(Map<String, String> headers, DefaultAddressResponse response) {
        // Reloads from the first page so the list shows the default as the server now reports it.
        fragment.loadFirstPage();
      }

      @Override
      public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
        fragment.onRefreshFinished();
        ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
      }

      @Override
      public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
        fragment.onRefreshFinished();
        ResponseErrorHandler.showApiStatusToast(statusCode, content);
      }
    }, newDefault.id);
  }

  @Override
  public void onItemClicked(AddressListResponse.Address address) {
    AddressEvent event = new AddressEvent();
    event.address = address;
    // The event is posted before finish(), while the fragment is still attached and getActivity()
    // is not null.
    SDKEventBus.getDefault().post(event);
    fragment.getActivity().finish();
  }
}
