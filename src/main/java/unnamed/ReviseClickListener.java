/*
 * Each address row gets its own listener holding the adapter and that row's address; a tap builds
 * an intent for the address form with the address and the type as extras and starts it from the
 * adapter's context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bratarel.life.model.response.MembersAddressResponse;
import com.bratarel.life.ui.adapter.CollectGoodsAddressListAdapter;
import com.bratarel.life.ui.order.AddCollentGoodsAddressActivity;

/** "Edit" on a row opens the address form filled with that row's address (type 1). */
public final class ReviseClickListener implements View.OnClickListener {

  private final CollectGoodsAddressListAdapter adapter;
  private final MembersAddressResponse.Data data;

  public ReviseClickListener(CollectGoodsAddressListAdapter adapter, MembersAddressResponse.Data data) {
    this.adapter = adapter;
    this.data = data;
  }

  @Override
  public void onClick(View view) {
    Context context = CollectGoodsAddressListAdapter.getContext(adapter);
    Intent intent = new Intent(context, AddCollentGoodsAddressActivity.class);
    // The address object goes in as an extra, so its class must match a putExtra overload such as
    // Parcelable or Serializable.
    intent.putExtra(AddCollentGoodsAddressActivity.ADDRESSDATA, data);
    // Both extras use the form's own key constants, so the form reads them back by the same names.
    intent.putExtra(AddCollentGoodsAddressActivity.COLLENTADDRESSTYPE, 1);
    context.startActivity(intent);
  }
}
