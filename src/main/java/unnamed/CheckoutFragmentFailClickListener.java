/*
 * Click listener bound to one CheckoutFragmentFail; each click is forwarded, with the clicked
 * view, to that fragment's onViewOrderClick.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.pay.CheckoutFragmentFail;

public final class CheckoutFragmentFailClickListener implements View.OnClickListener {

  private final CheckoutFragmentFail fragment;

  private CheckoutFragmentFailClickListener(CheckoutFragmentFail fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(CheckoutFragmentFail fragment) {
    return new CheckoutFragmentFailClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    // Nothing is checked or decided here; all behavior for the click lives in onViewOrderClick.
    this.fragment.onViewOrderClick(view);
  }
}
