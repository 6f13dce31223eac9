package unnamed;

import android.view.View;

import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.ui.cart.holder.BaseGoodsViewHolder;

/**
 * Bound to one holder and one cart product detail. Each click passes both, with the view, to
 * onGoodsRightAreaClick.
 */
public final class GoodsRightAreaClickListener implements View.OnClickListener {

  private final BaseGoodsViewHolder holder;
  private final CartListModel.CartProductDetail detail;

  private GoodsRightAreaClickListener(BaseGoodsViewHolder holder,
      CartListModel.CartProductDetail detail) {
    this.holder = holder;
    this.detail = detail;
  }

  /**
   * Each call returns a new listener, because every listener holds its own detail.
   */
  public static View.OnClickListener create(BaseGoodsViewHolder holder,
      CartListModel.CartProductDetail detail) {
    return new GoodsRightAreaClickListener(holder, detail);
  }

  @Override
  public void onClick(View view) {
    this.holder.onGoodsRightAreaClick(this.detail, view);
  }
}
