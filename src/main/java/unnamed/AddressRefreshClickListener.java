package unnamed;

import android.view.View;

import com.bratarel.life.ui.address.AddressManagementFragment;

/** The status layout's retry button loads the list again in the status layout (mode 2). */
public final class AddressRefreshClickListener implements View.OnClickListener {

  private final AddressManagementFragment fragment;

  public AddressRefreshClickListener(AddressManagementFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.loadPage(2);
  }
}
