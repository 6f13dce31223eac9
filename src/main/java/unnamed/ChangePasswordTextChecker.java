/*
 * Stateless RxJava Func1 that casts each input to CharSequence and returns
 * ChangePasswordFragment.getTextLength3 of it.
 */
package unnamed;

import com.bratarel.loginlib.ui.changepassword.ChangePasswordFragment;

import rx.functions.Func1;

public final class ChangePasswordTextChecker implements Func1
{
    private static final ChangePasswordTextChecker INSTANCE;

    static {
        INSTANCE = new ChangePasswordTextChecker();
    }

    private ChangePasswordTextChecker() {
    }

    /**
     * Returns the shared instance created in the static block.
     */
    public static Func1 getInstance() {
        return ChangePasswordTextChecker.INSTANCE;
    }

    @Override
    public Object call(final Object value) {
        return ChangePasswordFragment.getTextLength3((CharSequence)value);
    }
}
