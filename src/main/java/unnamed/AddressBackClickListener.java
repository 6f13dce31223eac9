/*
 * Click handler that finishes the activity hosting AddressManagementFragment. The fragment must
 * still be attached when the click arrives, or getActivity() returns null.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.address.AddressManagementFragment;

/** The status layout's back button closes the address screen. */
public final class AddressBackClickListener implements View.OnClickListener {

  private final AddressManagementFragment fragment;

  public AddressBackClickListener(AddressManagementFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.getActivity().finish();
  }
}
