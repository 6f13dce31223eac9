package unnamed;

import android.view.View;

import com.bratarel.life.ui.order.ExchangeGoodsActivity;

/**
 * Bound to one activity. Each click passes it and the clicked view to
 * ExchangeGoodsActivity.onOverdueEmptyClick.
 */
public final class OverdueEmptyClickListener implements View.OnClickListener {

  private final ExchangeGoodsActivity activity;

  private OverdueEmptyClickListener(ExchangeGoodsActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ExchangeGoodsActivity activity) {
    return new OverdueEmptyClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    this.activity.onOverdueEmptyClick(view);
  }
}
