/*
 * Reads the invoice type kept on the fragment and the company field's text at the moment of the
 * tap, and passes both to the fragment's submit routine.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.checkout.InvoiceModifyFragment;

/** Submits the chosen type with the trimmed company name. */
public final class InvoiceModifySubmitClickListener implements View.OnClickListener {

  private final InvoiceModifyFragment fragment;

  public InvoiceModifySubmitClickListener(InvoiceModifyFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // Spaces at either end are cut, so "  ab  " goes on as "ab"; nothing else is checked here.
    InvoiceModifyFragment.submitInvoiceFor(fragment, InvoiceModifyFragment.getInvoiceType(fragment),
        InvoiceModifyFragment.getCompanyNameInput(fragment).getText().toString().trim());
  }
}
