/*
 * Retry handler bound to one AddressSubFragment and one RequestStatusLayout. A click passes that
 * same layout to requestGetDefaultAddress, so the new request reports into the layout the listener
 * was built with.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.checkout.AddressSubFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

/** Retry on the given status layout asks for the default address again. */
public final class AddressRetryClickListener implements View.OnClickListener {

  private final AddressSubFragment fragment;
  private final RequestStatusLayout statusLayout;

  public AddressRetryClickListener(AddressSubFragment fragment, RequestStatusLayout statusLayout) {
    this.fragment = fragment;
    this.statusLayout = statusLayout;
  }

  @Override
  public void onClick(View view) {
    fragment.requestGetDefaultAddress(statusLayout);
  }
}
