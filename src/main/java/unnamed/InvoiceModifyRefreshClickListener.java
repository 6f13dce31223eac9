/*
 * Retry handler that calls the static InvoiceModifyFragment.requestInvoiceFor for its bound
 * fragment each time the button is clicked.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.checkout.InvoiceModifyFragment;

/** Retry asks the server for the last invoice again. */
public final class InvoiceModifyRefreshClickListener implements View.OnClickListener {

  private final InvoiceModifyFragment fragment;

  public InvoiceModifyRefreshClickListener(InvoiceModifyFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    InvoiceModifyFragment.requestInvoiceFor(fragment);
  }
}
