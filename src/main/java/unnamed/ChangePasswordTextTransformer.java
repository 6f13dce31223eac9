/*
 * Stateless RxJava Func1 that casts each input to CharSequence and returns
 * ChangePasswordFragment.getTextLength2 of it.
 */
package unnamed;

import com.bratarel.loginlib.ui.changepassword.ChangePasswordFragment;

import rx.functions.Func1;

public final class ChangePasswordTextTransformer implements Func1
{
    private static final ChangePasswordTextTransformer INSTANCE;

    static {
        INSTANCE = new ChangePasswordTextTransformer();
    }

    private ChangePasswordTextTransformer() {
    }

    public static Func1 getInstance() {
        return ChangePasswordTextTransformer.INSTANCE;
    }

    @Override
    public Object call(final Object value) {
        // Input that is not a CharSequence throws ClassCastException here.
        return ChangePasswordFragment.getTextLength2((CharSequence) value);
    }
}
