/*
 * Relies on the province spinner's tag holding the regions in the same order as its entries, as
 * RegionsCallback sets it, so one position indexes both.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.bratarel.life.model.response.RegionsResponse;
import com.bratarel.life.ui.order.AddCollentGoodsAddressActivity;

import java.util.List;

/** A chosen province loads its cities into the second spinner. */
public final class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {

  private final AddCollentGoodsAddressActivity activity;

  public ProvinceSelectedListener(AddCollentGoodsAddressActivity activity) {
    this.activity = activity;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    List<RegionsResponse.Regions> provinces = (List<RegionsResponse.Regions>) parent.getTag();
    // Asks for level 2, the cities, under the chosen province's id; the middle argument is passed
    // as -1.
    activity.loadRegions(provinces.get(position).id, -1, 2);
  }

  /**
   * With nothing selected, the city spinner is left as it is.
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
