/*
 * A tap on save passes the bound activity to its static submit routine; the form is read and sent
 * by submitAddressFor, not here.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.order.AddCollentGoodsAddressActivity;

/** Save sends the form's address. */
public final class SaveAddressClickListener implements View.OnClickListener {

  private final AddCollentGoodsAddressActivity activity;

  public SaveAddressClickListener(AddCollentGoodsAddressActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    AddCollentGoodsAddressActivity.submitAddressFor(activity);
  }
}
