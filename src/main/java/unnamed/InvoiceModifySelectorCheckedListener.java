package unnamed;

import android.widget.RadioGroup;

import com.bratarel.life.R;
import com.bratarel.life.model.enums.InvoiceType;
import com.bratarel.life.ui.checkout.InvoiceModifyFragment;

/** Personal or company: sets the invoice type; the company name can be typed only for a company. */
public final class InvoiceModifySelectorCheckedListener implements RadioGroup.OnCheckedChangeListener {

  private final InvoiceModifyFragment fragment;

  public InvoiceModifySelectorCheckedListener(InvoiceModifyFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    boolean personal = checkedId == R.id.personal;
    InvoiceModifyFragment.setInvoiceType(fragment, personal ? InvoiceType.Personal : InvoiceType.Corporate);
    InvoiceModifyFragment.getCompanyNameInput(fragment).setEnabled(!personal);
  }
}
