/*
 * Stateless RxJava Func1, used through one shared instance, that maps a password CharSequence to
 * the result of InputPasswordFragment.isPasswordValid.
 */
package unnamed;

import com.bratarel.loginlib.ui.InputPasswordFragment;

import rx.functions.Func1;

public final class InputPasswordFragmentCheckFunc implements Func1 {

  private static final InputPasswordFragmentCheckFunc INSTANCE = new InputPasswordFragmentCheckFunc();

  private InputPasswordFragmentCheckFunc() {}

  public static Func1 instance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object password) {
    // A non-CharSequence input throws ClassCastException before the check runs.
    return InputPasswordFragment.isPasswordValid((CharSequence) password);
  }
}
