package unnamed;

import android.support.v4.view.ViewPager;

import com.bratarel.life.ui.product.ProductBigImageActivity;

/**
 * Second page listener of the big-image banner: a selected page moves the thumb strip and the
 * "n/total" title to it (the activity itself only moves the dots).
 */
public final class BigImagePageChangeListener implements ViewPager.OnPageChangeListener {

  private final ProductBigImageActivity activity;

  public BigImagePageChangeListener(ProductBigImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrolled(int position, float offset, int offsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    ProductBigImageActivity.showThumbAt(activity, position);
    ProductBigImageActivity.showTitleAt(activity, position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
