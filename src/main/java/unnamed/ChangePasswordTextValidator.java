/*
 * Stateless RxJava Func1 mapping each CharSequence input through
 * ChangePasswordFragment.getTextLength.
 */
package unnamed;

import com.bratarel.loginlib.ui.changepassword.ChangePasswordFragment;

import rx.functions.Func1;

public final class ChangePasswordTextValidator implements Func1 {
    private static final ChangePasswordTextValidator INSTANCE = new ChangePasswordTextValidator();

    private ChangePasswordTextValidator() {
    }

    /**
     * The same instance is returned on every call.
     */
    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object value) {
        return ChangePasswordFragment.getTextLength((CharSequence) value);
    }
}
