/*
 * Click listener bound to one CheckoutActivity$6 object; each click calls the static
 * CheckoutActivity$6.onOkClick with that object and the clicked view.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.checkout.CheckoutActivity$6;

public final class CheckoutActivity6ClickListener implements View.OnClickListener {

  private final CheckoutActivity$6 owner;

  private CheckoutActivity6ClickListener(CheckoutActivity$6 owner) {
    this.owner = owner;
  }

  public static View.OnClickListener create(CheckoutActivity$6 owner) {
    return new CheckoutActivity6ClickListener(owner);
  }

  @Override
  public void onClick(View view) {
    // The handler is static, so the stored owner is passed in explicitly.
    CheckoutActivity$6.onOkClick(this.owner, view);
  }
}
