/*
 * Stateless RxJava Func1 that maps each CharSequence to its boxed length, reached through a single
 * shared instance.
 */
package unnamed;

import rx.functions.Func1;

public final class CharSequenceLengthSecondFunc implements Func1 {

  private static final CharSequenceLengthSecondFunc INSTANCE = new CharSequenceLengthSecondFunc();

  private CharSequenceLengthSecondFunc() {}

  public static Func1 instance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object text) {
    // A null or non-CharSequence input throws instead of mapping.
    return Integer.valueOf(((CharSequence) text).length());
  }
}
