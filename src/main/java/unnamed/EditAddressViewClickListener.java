package unnamed;

import android.view.View;

import com.bratarel.life.ui.widget.EditAddressView;

/**
 * Bound to one address view. Each click passes it and the clicked view to
 * EditAddressView.onDeleteClick.
 */
public final class EditAddressViewClickListener implements View.OnClickListener {

  private final EditAddressView addressView;

  private EditAddressViewClickListener(EditAddressView addressView) {
    this.addressView = addressView;
  }

  public static View.OnClickListener create(EditAddressView addressView) {
    return new EditAddressViewClickListener(addressView);
  }

  @Override
  public void onClick(View view) {
    this.addressView.onDeleteClick(view);
  }
}
