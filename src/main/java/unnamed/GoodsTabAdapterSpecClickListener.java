/*
 * Captures an adapter and one product when it is created, so a later click opens the product it
 * was bound to rather than one looked up at click time.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.model.response.ProductListResponse;
import com.bratarel.life.ui.adapter.GoodsTabAdapterSpec;

/**
 * Bound to one adapter and one product. Each click passes both, with the clicked view, to
 * openProductDetail.
 */
public final class GoodsTabAdapterSpecClickListener implements View.OnClickListener {

  /**
   * Final and set once in the constructor; one listener always targets the same adapter.
   */
  private final GoodsTabAdapterSpec adapter;
  /**
   * Final and set once; each list row needs its own listener instance to carry its own product.
   */
  private final ProductListResponse.Data.Produc product;

  private GoodsTabAdapterSpecClickListener(GoodsTabAdapterSpec adapter,
      ProductListResponse.Data.Produc product) {
    this.adapter = adapter;
    this.product = product;
  }

  /**
   * The return type is the plain View.OnClickListener, so callers never depend on this class.
   */
  public static View.OnClickListener create(GoodsTabAdapterSpec adapter,
      ProductListResponse.Data.Produc product) {
    return new GoodsTabAdapterSpecClickListener(adapter, product);
  }

  @Override
  public void onClick(View view) {
    this.adapter.openProductDetail(this.product, view);
  }
}
