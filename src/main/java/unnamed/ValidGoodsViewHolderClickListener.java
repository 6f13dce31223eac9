package unnamed;

import android.view.View;

import com.bratarel.life.ui.cart.holder.ValidGoodsViewHolder;

/**
 * Bound to one holder. Each click passes the holder and the clicked view to
 * ValidGoodsViewHolder.toggleCheckBox.
 */
public final class ValidGoodsViewHolderClickListener implements View.OnClickListener {

  private final ValidGoodsViewHolder holder;

  private ValidGoodsViewHolderClickListener(ValidGoodsViewHolder holder) {
    this.holder = holder;
  }

  public static View.OnClickListener create(ValidGoodsViewHolder holder) {
    return new ValidGoodsViewHolderClickListener(holder);
  }

  @Override
  public void onClick(View view) {
    this.holder.toggleCheckBox(view);
  }
}
