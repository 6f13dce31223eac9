/*
 * Stateless RxJava Func1 that casts each input to Integer and returns whatever
 * ChangePasswordFragment.isLengthValid2 gives for it.
 */
package unnamed;

import com.bratarel.loginlib.ui.changepassword.ChangePasswordFragment;

import rx.functions.Func1;

public final class ChangePasswordIntegerTransformer implements Func1
{
    private static final ChangePasswordIntegerTransformer INSTANCE;

    static {
        INSTANCE = new ChangePasswordIntegerTransformer();
    }

    private ChangePasswordIntegerTransformer() {
    }

    /**
     * Always hands back the one instance built when the class loads.
     */
    public static Func1 getInstance() {
        return ChangePasswordIntegerTransformer.INSTANCE;
    }

    @Override
    public Object call(final Object value) {
        return ChangePasswordFragment.isLengthValid2((Integer)value);
    }
}
