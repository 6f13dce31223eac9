/*
 * RxJava Action1 callback tied to one RegisterFirstStepFragment: each value is cast to
 * android.util.Pair and passed with that fragment to the static notifyMobileValidated.
 */
package unnamed;

import android.util.Pair;

import com.bratarel.loginlib.ui.register.RegisterFirstStepFragment;

import rx.functions.Action1;

public final class RegisterPairConsumer implements Action1 {
    private final RegisterFirstStepFragment fragment;

    private RegisterPairConsumer(RegisterFirstStepFragment fragment) {
        this.fragment = fragment;
    }
    public static Action1 create(RegisterFirstStepFragment fragment) {
        return new RegisterPairConsumer(fragment);
    }

    @Override
    public void call(Object value) {
        // A value that is not a Pair throws ClassCastException here.
        RegisterFirstStepFragment.notifyMobileValidated(this.fragment, (Pair) value);
    }
}
