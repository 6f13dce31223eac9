/*
 * RxJava Action1 callback bound to one RegisterFirstStepFragment: each value is cast to Boolean
 * and passed, with the held fragment, to the static RegisterFirstStepFragment.notifyMobileValid.
 */
package unnamed;

import com.bratarel.loginlib.ui.register.RegisterFirstStepFragment;

import rx.functions.Action1;

public final class RegisterBooleanConsumer implements Action1 {
    private final RegisterFirstStepFragment fragment;

    private RegisterBooleanConsumer(RegisterFirstStepFragment fragment) {
        this.fragment = fragment;
    }
    /**
     * The private constructor leaves this as the only way to build one; each call returns a new
     * consumer.
     */
    public static Action1 create(RegisterFirstStepFragment registerFirstStepFragment) {
        return new RegisterBooleanConsumer(registerFirstStepFragment);
    }

    @Override
    public void call(Object value) {
        RegisterFirstStepFragment.notifyMobileValid(this.fragment, (Boolean) value);
    }
}
