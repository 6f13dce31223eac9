package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.bratarel.life.R;
import com.bratarel.life.ui.checkout.InvoiceCheckoutSubFragment;

/** The invoice switch turns invoicing on or off and shows the invoice details only while on. */
public final class InvoiceToggleListener implements CompoundButton.OnCheckedChangeListener {

  private final InvoiceCheckoutSubFragment fragment;

  public InvoiceToggleListener(InvoiceCheckoutSubFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean checked) {
    fragment.invoiceOn = checked;
    fragment.needInvoiceView.setText(checked ? R.string.need_invoice : R.string.subtitle_invoice);
    fragment.infoContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
  }
}
