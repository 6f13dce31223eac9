/*
 * User info on the home tab: the left button shows only while isPromotionLianCoin is false. Both
 * error paths do nothing and leave the button as it was, and unlike RefreshUserInfoCallback
 * nothing here ends a pull-to-refresh.
 */
package unnamed;

import com.bratarel.life.model.response.UserInfoResponse;
import com.bratarel.life.ui.main.MainTabFragment;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import java.util.Map;

/** The member's info decides the home tab's left button: hidden while coins are on promotion. */
public final class UserInfoResponseCallback extends ApiCallback<UserInfoResponse> {

  private final MainTabFragment fragment;

  public UserInfoResponseCallback(MainTabFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onSuccess(Map<String, String> headers, UserInfoResponse response) {
    // A promotion that is on gives showLeftFab(false), so the button hides.
    MainTabFragment.showLeftFab(fragment, !response.data.isPromotionLianCoin);
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
  }
}
