/*
 * Captures an adapter and one product when it is created, so a later click opens exactly the
 * product it was bound to rather than one looked up at click time.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.model.response.ProductListResponse;
import com.bratarel.life.ui.adapter.GoodsTabAdapterSubhead;

/**
 * Bound to one adapter and one product. Each click passes both, with the clicked view, to
 * openProductDetail.
 */
public final class GoodsTabAdapterSubheadClickListener implements View.OnClickListener {

  /**
   * Final and set once in the constructor; one listener always targets the same adapter.
   */
  private final GoodsTabAdapterSubhead adapter;
  /**
   * Final and set once; each row needs its own listener instance to carry its own product.
   */
  private final ProductListResponse.Data.Produc product;

  private GoodsTabAdapterSubheadClickListener(GoodsTabAdapterSubhead adapter,
      ProductListResponse.Data.Produc product) {
    this.adapter = adapter;
    this.product = product;
  }

  /**
   * The return type is the plain View.OnClickListener, so callers never depend on this class.
   */
  public static View.OnClickListener create(GoodsTabAdapterSubhead adapter,
      ProductListResponse.Data.Produc product) {
    return new GoodsTabAdapterSubheadClickListener(adapter, product);
  }

  @Override
  public void onClick(View view) {
    this.adapter.openProductDetail(this.product, view);
  }
}
