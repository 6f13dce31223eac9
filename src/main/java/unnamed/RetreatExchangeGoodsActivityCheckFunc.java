/*
 * Stateless RxJava Func1, used through one shared instance, that maps an Integer count to
 * RetreatExchangeGoodsActivity.remainingWordsOf for that count.
 */
package unnamed;

import com.bratarel.life.ui.order.RetreatExchangeGoodsActivity;

import rx.functions.Func1;

public final class RetreatExchangeGoodsActivityCheckFunc implements Func1 {

  private static final RetreatExchangeGoodsActivityCheckFunc INSTANCE = new RetreatExchangeGoodsActivityCheckFunc();

  private RetreatExchangeGoodsActivityCheckFunc() {}

  public static Func1 instance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object count) {
    // A non-Integer input throws ClassCastException before the static helper runs.
    return RetreatExchangeGoodsActivity.remainingWordsOf((Integer) count);
  }
}
