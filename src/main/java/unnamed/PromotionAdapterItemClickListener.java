/*
 * Stateless PromotionAdapter.ItemClickListener, used through one shared instance, that hands each
 * clicked item to the static PromotionAdapter.dispatchItem.
 */
package unnamed;

import com.bratarel.life.model.response.ActivityResponse;
import com.bratarel.life.ui.adapter.PromotionAdapter;

public final class PromotionAdapterItemClickListener implements PromotionAdapter.ItemClickListener {

  private static final PromotionAdapterItemClickListener INSTANCE = new PromotionAdapterItemClickListener();

  private PromotionAdapterItemClickListener() {}

  public static PromotionAdapter.ItemClickListener instance() {
    return INSTANCE;
  }

  @Override
  public void onItemClick(ActivityResponse.Item item) {
    // No adapter or context is held, so the item alone must carry everything dispatchItem needs.
    PromotionAdapter.dispatchItem(item);
  }
}
