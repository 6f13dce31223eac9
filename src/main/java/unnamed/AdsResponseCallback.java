/*
 * Handles one ad-position request on MainTabFragment. The position string fixed at construction
 * picks which part of the home tab the items fill. Any other position only reports completion.
 * Calling onAdsLoaded in each of the three outcomes lets the fragment count the position as done
 * even after a failure.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.ui.adapter.MainTabTuiJianAdapter;
import com.bratarel.life.ui.main.MainTabFragment;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.util.ListUtil;

import java.util.Map;

/**
 * Ads of one home position: Home_Banner fills the banner pager and starts its auto-scroll,
 * Home_TuiJian fills the recommended ads (hidden when there are none). Every outcome reports the
 * position as loaded.
 */
public final class AdsResponseCallback extends ApiCallback<AdsResponse> {

  private final MainTabFragment fragment;
  private final String position;

  public AdsResponseCallback(MainTabFragment fragment, String position) {
    this.fragment = fragment;
    this.position = position;
  }

  @Override
  public void onSuccess(Map<String, String> headers, AdsResponse response) {
    // Positions are compared with equals on the constant, so a null position matches neither
    // branch and does not throw.
    if ("Home_Banner".equals(position)) {
      MainTabFragment.showBanners(fragment, response.data.items);
      MainTabFragment.startAutoScroll(fragment);
    } else if ("Home_TuiJian".equals(position)) {
      MainTabTuiJianAdapter adapter = MainTabFragment.getTuiJianAdapter(fragment);
      // Clearing first makes the new items replace the earlier ones rather than being appended to
      // them.
      adapter.clearData();
      adapter.addDataAndNotifyDataChanged(response.data.items);
      MainTabFragment.showTuiJian(fragment, ListUtil.isEmpty(response.data.items) ? View.GONE : View.VISIBLE);
    }
    MainTabFragment.onAdsLoaded(fragment, position);
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
    // A failure only toasts; the banners and recommended items already shown stay as they were.
    ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
    MainTabFragment.onAdsLoaded(fragment, position);
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
    ResponseErrorHandler.showApiStatusToast(statusCode, content);
    MainTabFragment.onAdsLoaded(fragment, position);
  }
}
