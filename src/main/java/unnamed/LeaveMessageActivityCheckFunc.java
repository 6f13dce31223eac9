/*
 * Stateless RxJava Func1, used through one shared instance, that maps an Integer count to whatever
 * LeaveMessageActivity.remainingWordCount returns for it.
 */
package unnamed;

import com.bratarel.life.ui.checkout.LeaveMessageActivity;

import rx.functions.Func1;

public final class LeaveMessageActivityCheckFunc implements Func1 {

  private static final LeaveMessageActivityCheckFunc INSTANCE = new LeaveMessageActivityCheckFunc();

  private LeaveMessageActivityCheckFunc() {}

  public static Func1 instance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object count) {
    // A non-Integer input throws ClassCastException.
    return LeaveMessageActivity.remainingWordCount((Integer) count);
  }
}
