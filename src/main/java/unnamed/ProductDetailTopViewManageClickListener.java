/*
 * Click listener bound to one ProductDetailTopViewManage; each click calls the static
 * ProductDetailTopViewManage.onBackClick with that manager and the clicked view.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.ui.product.detailview.ProductDetailTopViewManage;

public final class ProductDetailTopViewManageClickListener implements View.OnClickListener {

  private final ProductDetailTopViewManage manager;

  private ProductDetailTopViewManageClickListener(ProductDetailTopViewManage manager) {
    this.manager = manager;
  }

  public static View.OnClickListener create(ProductDetailTopViewManage manager) {
    return new ProductDetailTopViewManageClickListener(manager);
  }

  @Override
  public void onClick(View view) {
    // The handler is static, so the stored manager is passed in explicitly as its first argument.
    ProductDetailTopViewManage.onBackClick(this.manager, view);
  }
}
