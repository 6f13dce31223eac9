/*
 * Click listener that holds one CartFragment and forwards each click, with the clicked view, to
 * the static CartFragment.handleGoHomeClick.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.main.CartFragment;

public final class CartGoHomeClickListener implements View.OnClickListener {

  private final CartFragment fragment;

  private CartGoHomeClickListener(CartFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(CartFragment fragment) {
    return new CartGoHomeClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    // The handler is static, so the stored fragment is passed in as its first argument.
    CartFragment.handleGoHomeClick(this.fragment, view);
  }
}
