package unnamed;

import android.view.View;

import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.ui.cart.holder.BaseGoodsViewHolder;

/**
 * Bound to one holder and one cart product detail. Each click passes both, with the view, to
 * onGroupBuyImageClick.
 */
public final class GroupBuyImageClickListener implements View.OnClickListener {

  private final BaseGoodsViewHolder holder;
  private final CartListModel.CartProductDetail detail;

  private GroupBuyImageClickListener(BaseGoodsViewHolder holder,
      CartListModel.CartProductDetail detail) {
    this.holder = holder;
    this.detail = detail;
  }

  /**
   * Each call returns a new listener, because every listener holds its own detail.
   */
  public static View.OnClickListener create(BaseGoodsViewHolder holder,
      CartListModel.CartProductDetail detail) {
    return new GroupBuyImageClickListener(holder, detail);
  }

  @Override
  public void onClick(View view) {
    this.holder.onGroupBuyImageClick(this.detail, view);
  }
}
