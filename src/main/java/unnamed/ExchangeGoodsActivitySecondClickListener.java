package unnamed;

import android.view.View;

import com.bratarel.life.ui.order.ExchangeGoodsActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Bound to one activity. Each click passes it and the clicked view to
 * ExchangeGoodsActivity.handleOverdueEmptyClick.
 */
public final class ExchangeGoodsActivitySecondClickListener implements View.OnClickListener {

  private final ExchangeGoodsActivity activity;

  private ExchangeGoodsActivitySecondClickListener(ExchangeGoodsActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ExchangeGoodsActivity activity) {
    return new ExchangeGoodsActivitySecondClickListener(activity);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    ExchangeGoodsActivity.handleOverdueEmptyClick(this.activity, view);
  }
}
