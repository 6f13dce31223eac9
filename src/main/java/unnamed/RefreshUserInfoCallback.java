package unnamed;

import com.bratarel.life.model.response.UserInfoResponse;
import com.bratarel.life.ui.main.MainTabFragment;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import java.util.Map;

/**
 * A user-info refresh on the home tab: the coin promotion decides the left button; a refresh
 * asked for with refresh=true also ends the pull-to-refresh, whatever the outcome.
 */
public final class RefreshUserInfoCallback extends ApiCallback<UserInfoResponse> {

  private final MainTabFragment fragment;
  private final boolean refresh;

  public RefreshUserInfoCallback(MainTabFragment fragment, boolean refresh) {
    this.fragment = fragment;
    this.refresh = refresh;
  }

  @Override
  public void onSuccess(Map<String, String> headers, UserInfoResponse response) {
    MainTabFragment.showLeftFab(fragment, !response.data.isPromotionLianCoin);
    finish();
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
    finish();
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
    finish();
  }

  private void finish() {
    if (refresh) {
      MainTabFragment.finishRefresh(fragment);
    }
  }
}
