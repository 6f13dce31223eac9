/*
 * Both pull directions share one page counter kept on the fragment: a pull down sets it back to 1
 * and reloads everything, while a pull up moves it forward and asks for that one page of
 * recommendations.
 */
package unnamed;

import android.widget.ScrollView;

import com.bratarel.life.ui.main.MainTabFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Home tab pulls: down reloads everything from page 1, up loads the next page of recommendations. */
public final class MainRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

  private final MainTabFragment fragment;

  public MainRefreshListener(MainTabFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    // The reset comes before loadData, so the next pull up asks for page 2.
    MainTabFragment.setPageNumber(fragment, 1);
    MainTabFragment.loadData(fragment);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    MainTabFragment.incrementPageNumber(fragment);
    // The counter is read back after the increment, so after pages 1 and 2 the request is for page
    // 3.
    MainTabFragment.requestRecommend(fragment, MainTabFragment.getPageNumber(fragment));
  }
}
