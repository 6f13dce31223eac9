/*
 * Listener on the checkout EditAddressView. Deleting an address and saving one both call
 * reloadAddressesInternal(1) on AddressSubFragment, so either action fetches the addresses again.
 */
package unnamed;

import com.bratarel.life.model.response.PostAddressResponse;
import com.bratarel.life.ui.checkout.AddressSubFragment;
import com.bratarel.life.ui.widget.EditAddressView;

/** An address saved or deleted in the checkout form reloads the default address. */
public final class EditAddressActionListener implements EditAddressView.OnAddressUpdateListener {

  private final AddressSubFragment fragment;

  public EditAddressActionListener(AddressSubFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onAddressDeleted() {
    fragment.reloadAddressesInternal(1);
  }

  @Override
  public void onAddressEdited(PostAddressResponse.Data data) {
    fragment.reloadAddressesInternal(1);
  }
}
