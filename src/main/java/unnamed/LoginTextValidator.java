/*
 * Stateless RxJava Func1 mapping each CharSequence input through LoginFragment.validateMobile.
 */
package unnamed;

import com.bratarel.loginlib.ui.LoginFragment;

import rx.functions.Func1;

public final class LoginTextValidator implements Func1 {
    private static final LoginTextValidator INSTANCE = new LoginTextValidator();

    private LoginTextValidator() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object value) {
        // A non-CharSequence input throws ClassCastException here.
        return LoginFragment.validateMobile((CharSequence) value);
    }
}
