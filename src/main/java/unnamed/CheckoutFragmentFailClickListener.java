package unnamed;

import android.view.View;

import com.bratarel.life.ui.pay.CheckoutFragmentFail;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Bound to one fragment. Each click passes it and the clicked view to
 * CheckoutFragmentFail.onViewOrderClick.
 */
public final class CheckoutFragmentFailClickListener implements View.OnClickListener {

  private final CheckoutFragmentFail fragment;

  private CheckoutFragmentFailClickListener(CheckoutFragmentFail fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(CheckoutFragmentFail fragment) {
    return new CheckoutFragmentFailClickListener(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    CheckoutFragmentFail.onViewOrderClick(this.fragment, view);
  }
}
