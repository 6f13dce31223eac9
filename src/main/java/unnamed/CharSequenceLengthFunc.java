/*
 * Stateless RxJava Func1 that maps each CharSequence to its length as an Integer, using one shared
 * instance.
 */
package unnamed;

import rx.functions.Func1;

public final class CharSequenceLengthFunc implements Func1 {

  private static final CharSequenceLengthFunc INSTANCE = new CharSequenceLengthFunc();

  private CharSequenceLengthFunc() {}

  public static Func1 instance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object text) {
    // For example, "abc" gives 3 and an empty text gives 0.
    return Integer.valueOf(((CharSequence) text).length());
  }
}
