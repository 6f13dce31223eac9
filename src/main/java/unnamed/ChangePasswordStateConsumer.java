/*
 * RxJava Action1 callback tied to one ChangePasswordFragment: each value given to call is cast to
 * Boolean and forwarded to setNewPasswordValid.
 */
package unnamed;

import com.bratarel.loginlib.ui.changepassword.ChangePasswordFragment;

import rx.functions.Action1;

public final class ChangePasswordStateConsumer implements Action1
{
    private final ChangePasswordFragment fragment;

    private ChangePasswordStateConsumer(final ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call builds a new consumer around the given fragment.
     */
    public static Action1 create(final ChangePasswordFragment fragment) {
        return new ChangePasswordStateConsumer(fragment);
    }

    @Override
    public void call(final Object value) {
        this.fragment.setNewPasswordValid((Boolean)value);
    }
}
