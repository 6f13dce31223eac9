/*
 * RxJava Action1 callback holding one ChangePasswordFragment; each value given to call is cast to
 * Boolean and passed to setPasswordLengthValid.
 */
package unnamed;

import com.bratarel.loginlib.ui.changepassword.ChangePasswordFragment;

import rx.functions.Action1;

public final class ChangePasswordFlagConsumer implements Action1
{
    private final ChangePasswordFragment fragment;

    private ChangePasswordFlagConsumer(final ChangePasswordFragment changePasswordFragment) {
        this.fragment = changePasswordFragment;
    }

    /**
     * The private constructor makes this the only way to build one, and each call wraps the
     * fragment in a new consumer.
     */
    public static Action1 create(final ChangePasswordFragment changePasswordFragment) {
        return new ChangePasswordFlagConsumer(changePasswordFragment);
    }

    @Override
    public void call(final Object value) {
        this.fragment.setPasswordLengthValid((Boolean)value);
    }
}
