/*
 * Stateless RxJava Func1 that casts each input to Integer and returns LoginFragment.isAtLeastOne
 * of it.
 */
package unnamed;

import com.bratarel.loginlib.ui.LoginFragment;

import rx.functions.Func1;

public final class LoginIntegerMapper implements Func1
{
    private static final LoginIntegerMapper INSTANCE;

    static {
        INSTANCE = new LoginIntegerMapper();
    }

    private LoginIntegerMapper() {
    }

    /**
     * Returns the single instance built in the static block.
     */
    public static Func1 getInstance() {
        return LoginIntegerMapper.INSTANCE;
    }

    @Override
    public Object call(final Object value) {
        return LoginFragment.isAtLeastOne((Integer)value);
    }
}
