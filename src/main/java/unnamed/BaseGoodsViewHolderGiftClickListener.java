package unnamed;

import android.view.View;

import com.bratarel.life.model.response.Gift;
import com.bratarel.life.ui.cart.holder.BaseGoodsViewHolder;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Bound to one holder and one gift. Each click passes both, with the clicked view, to
 * handleGiftClick.
 */
public final class BaseGoodsViewHolderGiftClickListener implements View.OnClickListener {

  private final BaseGoodsViewHolder holder;
  private final Gift gift;

  private BaseGoodsViewHolderGiftClickListener(BaseGoodsViewHolder holder, Gift gift) {
    this.holder = holder;
    this.gift = gift;
  }

  /**
   * Each call returns a new listener for the given gift.
   */
  public static View.OnClickListener create(BaseGoodsViewHolder holder, Gift gift) {
    return new BaseGoodsViewHolderGiftClickListener(holder, gift);
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(View view) {
    BaseGoodsViewHolder.handleGiftClick(this.holder, this.gift, view);
  }
}
