/*
 * Stateless RxJava Func1 that casts each input to an android.util.Pair and returns
 * LoginFragment.isPairBothTrue of it.
 */
package unnamed;

import android.util.Pair;

import com.bratarel.loginlib.ui.LoginFragment;

import rx.functions.Func1;

public final class LoginPairMapper implements Func1
{
    private static final LoginPairMapper INSTANCE;

    static {
        INSTANCE = new LoginPairMapper();
    }

    private LoginPairMapper() {
    }

    /**
     * Always returns the instance created at class load.
     */
    public static Func1 getInstance() {
        return LoginPairMapper.INSTANCE;
    }

    @Override
    public Object call(final Object value) {
        return LoginFragment.isPairBothTrue((Pair)value);
    }
}
