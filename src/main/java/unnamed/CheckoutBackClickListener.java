/*
 * Click handler that finishes the activity hosting CheckoutSuccessFragment. It needs the fragment
 * to be attached, or getActivity() returns null.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.checkout.CheckoutSuccessFragment;

/** The status layout's back button closes the order-placed screen. */
public final class CheckoutBackClickListener implements View.OnClickListener {

  private final CheckoutSuccessFragment fragment;

  public CheckoutBackClickListener(CheckoutSuccessFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.getActivity().finish();
  }
}
