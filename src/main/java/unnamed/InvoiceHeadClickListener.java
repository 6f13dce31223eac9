package unnamed;

import android.view.View;

import com.bratarel.life.ui.checkout.InvoiceCheckoutSubFragment;
import com.bratarel.life.ui.checkout.ModifyInvoiceActivity;
import com.bratarel.life.util.GlobalStuff;

/**
 * A tap on the invoice head opens the invoice editor with the current type and the last company
 * title; the edit comes back as a ModifyInvoiceEvent.
 */
public final class InvoiceHeadClickListener implements View.OnClickListener {

  private static final int REQUEST_CODE = GlobalStuff.getFreshInt();

  private final InvoiceCheckoutSubFragment fragment;

  public InvoiceHeadClickListener(InvoiceCheckoutSubFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    ModifyInvoiceActivity.launchFrom(fragment, fragment.getInvoiceInfo().invoiceType,
        fragment.corporateTitle, REQUEST_CODE);
  }
}
