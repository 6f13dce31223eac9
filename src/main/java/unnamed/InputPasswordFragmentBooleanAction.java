/*
 * RxJava Action1 bound to one InputPasswordFragment; each emitted Boolean is passed with that
 * fragment to the static setFragmentFinishEnabled.
 */
package unnamed;

import com.bratarel.loginlib.ui.InputPasswordFragment;

import rx.functions.Action1;

public final class InputPasswordFragmentBooleanAction implements Action1 {

  private final InputPasswordFragment fragment;

  private InputPasswordFragmentBooleanAction(InputPasswordFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(InputPasswordFragment fragment) {
    return new InputPasswordFragmentBooleanAction(fragment);
  }

  @Override
  public void call(Object enabled) {
    // The cast throws ClassCastException if the stream emits anything other than a Boolean or
    // null.
    InputPasswordFragment.setFragmentFinishEnabled(this.fragment, (Boolean) enabled);
  }
}
