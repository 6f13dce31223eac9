/*
 * RxJava Action1 callback holding one LoginFragment: each value given to call is cast to Boolean
 * and passed to setPasswordValid.
 */
package unnamed;

import com.bratarel.loginlib.ui.LoginFragment;

import rx.functions.Action1;

public final class LoginBooleanConsumer implements Action1 {
    private final LoginFragment fragment;

    private LoginBooleanConsumer(LoginFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call wraps the fragment in a new consumer.
     */
    public static Action1 create(LoginFragment fragment) {
        return new LoginBooleanConsumer(fragment);
    }

    @Override
    public void call(Object value) {
        this.fragment.setPasswordValid((Boolean) value);
    }
}
