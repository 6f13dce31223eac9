package unnamed;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.ui.main.MainTabFragment;

import java.util.List;

/**
 * Home banner pages: the dot of the selected banner lights (the pager starts at 50000, so the
 * banner is the page modulo the dot count); dragging pauses the auto-scroll and idling resumes it.
 */
public final class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

  private final MainTabFragment fragment;

  public BannerPageChangeListener(MainTabFragment fragment, List<AdsResponse.Data.Ads> banners) {
    this.fragment = fragment;
  }

  @Override
  public void onPageScrolled(int position, float offset, int offsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    LinearLayout dots = MainTabFragment.getBannerIndicator(fragment);
    if (dots.getChildCount() == 0) {
      return;
    }
    dots.getChildAt(MainTabFragment.getBannerIndex(fragment)).setSelected(false);
    int index = MainTabFragment.setBannerIndex(fragment, position % dots.getChildCount());
    dots.getChildAt(index).setSelected(true);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
      MainTabFragment.stopAutoScroll(fragment);
    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
      MainTabFragment.startAutoScroll(fragment);
    }
  }
}
