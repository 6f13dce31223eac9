/*
 * RxJava Action1 bound to one InvoiceModifyActivity; each emitted text is passed with that
 * activity to the static updateTitleFromInput.
 */
package unnamed;

import com.bratarel.life.ui.checkout.InvoiceModifyActivity;

import rx.functions.Action1;

public final class InvoiceModifyActivityTextAction implements Action1 {

  private final InvoiceModifyActivity activity;

  private InvoiceModifyActivityTextAction(InvoiceModifyActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(InvoiceModifyActivity activity) {
    return new InvoiceModifyActivityTextAction(activity);
  }

  @Override
  public void call(Object text) {
    // The input is cast to CharSequence, so the stream must emit text values.
    InvoiceModifyActivity.updateTitleFromInput(this.activity, (CharSequence) text);
  }
}
