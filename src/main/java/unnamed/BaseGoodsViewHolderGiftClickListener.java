package unnamed;

import android.view.View;

import com.bratarel.life.model.response.Gift;
import com.bratarel.life.ui.cart.holder.BaseGoodsViewHolder;

/**
 * Bound to one holder and one gift. Each click passes both, with the clicked view, to
 * onGiftClick.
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
  public void onClick(View view) {
    this.holder.onGiftClick(this.gift, view);
  }
}
