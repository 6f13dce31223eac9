/*
 * Click handler that finishes the activity hosting InvoiceModifyFragment. It needs the fragment to
 * be attached when clicked, or getActivity() returns null.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.checkout.InvoiceModifyFragment;

/** The status layout's back button closes the invoice editor. */
public final class InvoiceModifyBackClickListener implements View.OnClickListener {

  private final InvoiceModifyFragment fragment;

  public InvoiceModifyBackClickListener(InvoiceModifyFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.getActivity().finish();
  }
}
