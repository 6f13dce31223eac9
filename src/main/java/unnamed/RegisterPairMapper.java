/*
 * Stateless RxJava Func1 that casts each input to an android.util.Pair and returns
 * RegisterFirstStepFragment.checkMobileValid of it.
 */
package unnamed;

import android.util.Pair;

import com.bratarel.loginlib.ui.register.RegisterFirstStepFragment;

import rx.functions.Func1;

public final class RegisterPairMapper implements Func1 {
    private static final RegisterPairMapper INSTANCE = new RegisterPairMapper();

    private RegisterPairMapper() {
    }

    /**
     * The same shared instance is returned every time.
     */
    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object value) {
        return RegisterFirstStepFragment.checkMobileValid((Pair) value);
    }
}
