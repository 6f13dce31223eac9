/*
 * Click listener that holds one CartFragment and forwards each click, with the clicked view, to
 * the static CartFragment.handleDeleteClick.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.main.CartFragment;

public final class CartDeleteClickListener implements View.OnClickListener {

  private final CartFragment fragment;

  private CartDeleteClickListener(CartFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(CartFragment fragment) {
    return new CartDeleteClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    // The handler is static, so the stored fragment is passed in as its first argument.
    CartFragment.handleDeleteClick(this.fragment, view);
  }
}
