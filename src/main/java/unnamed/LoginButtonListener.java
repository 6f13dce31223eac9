package unnamed;

import android.view.View;

import com.bratarel.life.ui.main.MainTabFragment;
import com.bratarel.loginlib.LoginLibrary;

/** The home tab's "sign in" label in the navigation bar: opens sign-in. */
public final class LoginButtonListener implements View.OnClickListener {

  public LoginButtonListener(MainTabFragment fragment) {
  }

  @Override
  public void onClick(View view) {
    LoginLibrary.getInstance().goSignIn();
  }
}
