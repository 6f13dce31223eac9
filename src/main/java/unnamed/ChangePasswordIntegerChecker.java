/*
 * Stateless RxJava Func1 that casts each input to Integer and returns
 * ChangePasswordFragment.isLengthValid3 of it.
 */
package unnamed;

import com.bratarel.loginlib.ui.changepassword.ChangePasswordFragment;

import rx.functions.Func1;

public final class ChangePasswordIntegerChecker implements Func1
{
    private static final ChangePasswordIntegerChecker INSTANCE;

    static {
        INSTANCE = new ChangePasswordIntegerChecker();
    }

    private ChangePasswordIntegerChecker() {
    }

    /**
     * Returns the single instance made in the static block, so no object is created per call.
     */
    public static Func1 getInstance() {
        return ChangePasswordIntegerChecker.INSTANCE;
    }

    @Override
    public Object call(final Object value) {
        return ChangePasswordFragment.isLengthValid3((Integer)value);
    }
}
