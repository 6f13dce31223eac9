package unnamed;

import android.view.View;

import com.bratarel.life.ui.MainActivity;
import com.bratarel.life.ui.checkout.CheckoutSuccessFragment;

/** Shown when nothing is left to pay: goes back to the home tab. */
public final class NegativeButtonClickListener implements View.OnClickListener {

  private final CheckoutSuccessFragment fragment;

  public NegativeButtonClickListener(CheckoutSuccessFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    MainActivity.launchFrom(fragment.getActivity(), MainActivity.TAB_INDEX_MAIN);
  }
}
