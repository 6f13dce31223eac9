package unnamed;

import android.view.View;

import com.bratarel.life.ui.order.ExchangeGoodsActivity;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Bound to one activity. Each click passes it and the clicked view to
 * ExchangeGoodsActivity.handleApplyEmptyClick.
 */
public final class ExchangeGoodsActivityClickListener implements View.OnClickListener {

  private final ExchangeGoodsActivity activity;

  private ExchangeGoodsActivityClickListener(ExchangeGoodsActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ExchangeGoodsActivity activity) {
    return new ExchangeGoodsActivityClickListener(activity);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    ExchangeGoodsActivity.handleApplyEmptyClick(this.activity, view);
  }
}
