/*
 * Stateless RxJava Func1 returning VeriCodeFragment.isSixDigits for each CharSequence input.
 */
package unnamed;

import com.bratarel.loginlib.ui.VeriCodeFragment;

import rx.functions.Func1;

public final class VeriCodeTextValidator implements Func1 {
    private static final VeriCodeTextValidator INSTANCE = new VeriCodeTextValidator();

    private VeriCodeTextValidator() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object value) {
        // A non-CharSequence input throws ClassCastException at this cast.
        return VeriCodeFragment.isSixDigits((CharSequence) value);
    }
}
