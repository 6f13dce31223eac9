package unnamed;

import com.bratarel.loginlib.ui.LoginFragment;

import rx.functions.Func1;

/**
 * Shared stateless mapper into LoginFragment.getTextLengthBoxed; input that is not a CharSequence
 * throws ClassCastException here.
 */
public final class LoginTextTransformer implements Func1
{
    private static final LoginTextTransformer INSTANCE;

    static {
        INSTANCE = new LoginTextTransformer();
    }

    private LoginTextTransformer() {
    }

    public static Func1 getInstance() {
        return LoginTextTransformer.INSTANCE;
    }

    @Override
    public Object call(final Object value) {
        return LoginFragment.getTextLengthBoxed((CharSequence)value);
    }
}
