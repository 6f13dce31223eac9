package unnamed;

import android.view.View;

import com.bratarel.life.ui.address.AddressManagementActivity;
import com.bratarel.life.ui.checkout.AddressSubFragment;

/**
 * A tap on the shown address opens the address screen in pick mode; the picked address comes
 * back as an AddressEvent.
 */
public final class DefaultAddressClickListener implements View.OnClickListener {

  private final AddressSubFragment fragment;

  public DefaultAddressClickListener(AddressSubFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    AddressManagementActivity.launchFrom(fragment.getActivity(), true);
  }
}
