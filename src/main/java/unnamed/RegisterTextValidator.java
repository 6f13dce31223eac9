/*
 * Stateless RxJava Func1 mapping each CharSequence input through
 * RegisterFirstStepFragment.validateMobile.
 */
package unnamed;

import com.bratarel.loginlib.ui.register.RegisterFirstStepFragment;

import rx.functions.Func1;

public final class RegisterTextValidator implements Func1 {
    private static final RegisterTextValidator INSTANCE = new RegisterTextValidator();

    private RegisterTextValidator() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object value) {
        // Input that is not a CharSequence throws ClassCastException here.
        return RegisterFirstStepFragment.validateMobile((CharSequence) value);
    }
}
