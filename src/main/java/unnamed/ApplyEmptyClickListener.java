package unnamed;

import android.view.View;

import com.bratarel.life.ui.order.ExchangeGoodsActivity;

/**
 * Bound to one activity. Each click passes it and the clicked view to
 * ExchangeGoodsActivity.onApplyEmptyClick.
 */
public final class ApplyEmptyClickListener implements View.OnClickListener {

  private final ExchangeGoodsActivity activity;

  private ApplyEmptyClickListener(ExchangeGoodsActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ExchangeGoodsActivity activity) {
    return new ApplyEmptyClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    this.activity.onApplyEmptyClick(view);
  }
}
