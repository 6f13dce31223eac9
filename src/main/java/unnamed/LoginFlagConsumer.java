/*
 * RxJava Action1 callback bound to one LoginFragment: each value passed to call is cast to Boolean
 * and forwarded to setMobileValid.
 */
package unnamed;

import com.bratarel.loginlib.ui.LoginFragment;

import rx.functions.Action1;

public final class LoginFlagConsumer implements Action1
{
    private final LoginFragment fragment;

    private LoginFlagConsumer(final LoginFragment login) {
        this.fragment = login;
    }

    public static Action1 create(final LoginFragment login) {
        return new LoginFlagConsumer(login);
    }

    @Override
    public void call(final Object value) {
        // A non-Boolean value throws ClassCastException here.
        this.fragment.setMobileValid((Boolean)value);
    }
}
