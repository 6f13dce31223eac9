/*
 * The province, city and district spinners are all filled by this one class, told its level at
 * creation. The level picks the spinner, the names are taken in the server's order, and the region
 * list goes on the tag so that a position maps back to a region, as ProvinceSelectedListener reads
 * it. Errors toast and leave the spinner as it was.
 */
package unnamed;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bratarel.life.model.response.RegionsResponse;
import com.bratarel.life.ui.order.AddCollentGoodsAddressActivity;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The regions of one level (1 province, 2 city, 3 district) fill that level's spinner by name; the
 * spinner keeps the regions as its tag so a selection can be read back.
 */
public final class RegionsCallback extends ApiCallback<RegionsResponse> {

  private final AddCollentGoodsAddressActivity activity;
  private final int level;

  public RegionsCallback(AddCollentGoodsAddressActivity activity, int level) {
    this.activity = activity;
    this.level = level;
  }

  @Override
  public void onSuccess(Map<String, String> headers, RegionsResponse response) {
    // Any level other than 1 or 2 falls through to the district spinner, so 0 or 4 would also fill
    // districts.
    Spinner spinner = level == 1 ? activity.provinceSpinner
        : level == 2 ? activity.citySpinner : activity.districtSpinner;
    List<String> names = new ArrayList<>();
    for (RegionsResponse.Regions region : response.data) {
      names.add(region.name);
    }
    // The tag is set before the adapter, so the region list is in place when a selection on the
    // new entries is reported; tag and adapter share order and length, so position i is
    // response.data.get(i).
    spinner.setTag(response.data);
    spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names));
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
    ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
    ResponseErrorHandler.showApiStatusToast(statusCode, content);
  }
}
