/*
 * RxJava Action1 bound to one LeaveMessageActivity; each emitted Integer count is passed with that
 * activity to the static updateWordCount.
 */
package unnamed;

import com.bratarel.life.ui.checkout.LeaveMessageActivity;

import rx.functions.Action1;

public final class LeaveMessageActivityIntegerAction implements Action1 {

  private final LeaveMessageActivity activity;

  private LeaveMessageActivityIntegerAction(LeaveMessageActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(LeaveMessageActivity activity) {
    return new LeaveMessageActivityIntegerAction(activity);
  }

  @Override
  public void call(Object count) {
    // The cast requires Integer emissions; any other type throws ClassCastException.
    LeaveMessageActivity.updateWordCount(this.activity, (Integer) count);
  }
}
