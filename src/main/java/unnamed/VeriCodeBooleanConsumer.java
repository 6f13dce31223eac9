/*
 * RxJava Action1 callback holding one VeriCodeFragment: each value given to call is cast to
 * Boolean and forwarded to setNextEnabled.
 */
package unnamed;

import com.bratarel.loginlib.ui.VeriCodeFragment;

import rx.functions.Action1;

public final class VeriCodeBooleanConsumer implements Action1
{
    private final VeriCodeFragment fragment;

    private VeriCodeBooleanConsumer(final VeriCodeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call builds a new consumer around the fragment.
     */
    public static Action1 create(final VeriCodeFragment fragment) {
        return new VeriCodeBooleanConsumer(fragment);
    }

    @Override
    public void call(final Object value) {
        this.fragment.setNextEnabled((Boolean)value);
    }
}
