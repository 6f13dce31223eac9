/*
 * RxJava Action1 callback bound to one ChangePasswordFragment: each value handed to call is cast
 * to Boolean and passed to setPasswordValid.
 */
package unnamed;

import com.bratarel.loginlib.ui.changepassword.ChangePasswordFragment;

import rx.functions.Action1;

public final class ChangePasswordBooleanConsumer implements Action1
{
    private final ChangePasswordFragment fragment;

    private ChangePasswordBooleanConsumer(final ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(final ChangePasswordFragment fragment) {
        return new ChangePasswordBooleanConsumer(fragment);
    }

    @Override
    public void call(final Object value) {
        // A value that is not a Boolean throws ClassCastException before the fragment is reached.
        this.fragment.setPasswordValid((Boolean)value);
    }
}
