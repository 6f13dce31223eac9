/*
 * Each recommended item gets its own listener holding the adapter and that item, so a click opens
 * the product without looking up a position.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.model.response.GoodsRecommendResponse;
import com.bratarel.life.ui.adapter.MainTabSelectionAdapter;
import com.bratarel.life.ui.product.ProductDetailActivity;

/** Bound to one recommended product; a click opens its detail. */
public final class RecommendClickListener implements View.OnClickListener {

  private final MainTabSelectionAdapter adapter;
  private final GoodsRecommendResponse.Data.GoodsRecomment item;

  public RecommendClickListener(MainTabSelectionAdapter adapter, GoodsRecommendResponse.Data.GoodsRecomment item) {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    // The launch uses the adapter's context rather than the clicked view's, and passes only
    // productId.
    ProductDetailActivity.launchFrom(adapter.context, item.productId);
  }
}
