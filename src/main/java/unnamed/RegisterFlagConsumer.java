/*
 * RxJava Action1 callback holding one RegisterFirstStepFragment: each value is cast to Boolean and
 * passed with that fragment to the static notifyCheckedChanged.
 */
package unnamed;

import com.bratarel.loginlib.ui.register.RegisterFirstStepFragment;

import rx.functions.Action1;

public final class RegisterFlagConsumer implements Action1
{
    private final RegisterFirstStepFragment fragment;

    private RegisterFlagConsumer(final RegisterFirstStepFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a new consumer wrapping the given fragment.
     */
    public static Action1 create(final RegisterFirstStepFragment fragment) {
        return new RegisterFlagConsumer(fragment);
    }

    @Override
    public void call(final Object value) {
        RegisterFirstStepFragment.notifyCheckedChanged(this.fragment, (Boolean) value);
    }
}
