/*
 * RxJava Action1 callback tied to one LoginFragment: each value given to call is cast to an
 * android.util.Pair and handed to onMobileValidated.
 */
package unnamed;

import android.util.Pair;

import com.bratarel.loginlib.ui.LoginFragment;

import rx.functions.Action1;

public final class LoginPairConsumer implements Action1 {
    private final LoginFragment fragment;

    private LoginPairConsumer(LoginFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(LoginFragment fragment) {
        return new LoginPairConsumer(fragment);
    }

    @Override
    public void call(Object value) {
        // The cast is unchecked on the pair's contents; only a non-Pair value fails here.
        this.fragment.onMobileValidated((Pair) value);
    }
}
