/*
 * Stateless RxJava Func1 mapping each Integer input through ChangePasswordFragment.isLengthValid.
 */
package unnamed;

import com.bratarel.loginlib.ui.changepassword.ChangePasswordFragment;

import rx.functions.Func1;

public final class ChangePasswordIntegerValidator implements Func1 {
    private static final ChangePasswordIntegerValidator INSTANCE = new ChangePasswordIntegerValidator();

    private ChangePasswordIntegerValidator() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object value) {
        // A non-Integer input throws ClassCastException at this cast.
        return ChangePasswordFragment.isLengthValid((Integer) value);
    }
}
