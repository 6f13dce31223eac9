package unnamed;

import android.view.View;

import com.bratarel.life.ui.widget.EditAddressView;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Bound to one address view. Each click passes it and the clicked view to
 * EditAddressView.performDeleteClick.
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
  @LambdaForm$Hidden
  public void onClick(View view) {
    EditAddressView.performDeleteClick(this.addressView, view);
  }
}
