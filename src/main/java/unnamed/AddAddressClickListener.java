/*
 * Click handler that starts AddCollentGoodsAddressActivity. The bound CollentGoodsAddressActivity
 * serves both as the launching context and as the Intent's source context.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.bratarel.life.ui.order.AddCollentGoodsAddressActivity;
import com.bratarel.life.ui.order.CollentGoodsAddressActivity;

/** The list head opens the form for a new address. */
public final class AddAddressClickListener implements View.OnClickListener {

  private final CollentGoodsAddressActivity activity;

  public AddAddressClickListener(CollentGoodsAddressActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.startActivity(new Intent(activity, AddCollentGoodsAddressActivity.class));
  }
}
