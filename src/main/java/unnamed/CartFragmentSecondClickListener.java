package unnamed;

import android.view.View;

import com.bratarel.life.ui.main.CartFragment;

/**
 * Bound to one fragment. Each click passes it and the clicked view to
 * CartFragment.handleDeleteClick.
 */
public final class CartFragmentSecondClickListener implements View.OnClickListener {

  private final CartFragment fragment;

  private CartFragmentSecondClickListener(CartFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(CartFragment fragment) {
    return new CartFragmentSecondClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    CartFragment.handleDeleteClick(this.fragment, view);
  }
}
