/*
 * Lets an RxJava stream of Integer counts update one activity, which is captured once through the
 * create factory.
 */
package unnamed;

import com.bratarel.life.ui.order.RetreatExchangeGoodsActivity;

import rx.functions.Action1;

/**
 * Bound to one activity; every count value goes to RetreatExchangeGoodsActivity.showWordCountOn.
 */
public final class RetreatExchangeGoodsActivityIntegerAction implements Action1 {

  private final RetreatExchangeGoodsActivity activity;

  private RetreatExchangeGoodsActivityIntegerAction(RetreatExchangeGoodsActivity activity) {
    this.activity = activity;
  }

  public static Action1 create(RetreatExchangeGoodsActivity activity) {
    return new RetreatExchangeGoodsActivityIntegerAction(activity);
  }

  @Override
  public void call(Object count) {
    // The cast needs Integer emissions; any other type throws ClassCastException, and null is
    // passed through unchanged.
    RetreatExchangeGoodsActivity.showWordCountOn(this.activity, (Integer) count);
  }
}
