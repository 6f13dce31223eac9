/*
 * Each request carries the page it asked for, so its answer and its errors act on that page alone.
 * Success clears or keeps the adapter's items by page, appends the new ones, shows the section
 * only when there is anything to show, and lets the count set the pull mode. Errors undo the step
 * a pull up made. Each outcome finishes the pull-to-refresh.
 */
package unnamed;

import android.view.View;

import com.bratarel.life.model.response.GoodsRecommendResponse;
import com.bratarel.life.ui.main.MainTabFragment;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import java.util.Map;

/**
 * One page of recommended goods: page 1 replaces the list, later pages append; the count decides
 * whether pulling up loads more. Every outcome ends the pull-to-refresh.
 */
public final class RecommendResponseCallback extends ApiCallback<GoodsRecommendResponse> {

  private final MainTabFragment fragment;
  /**
   * The page this request was for; the fragment's counter may have moved on by the time the answer
   * arrives.
   */
  private final int page;

  public RecommendResponseCallback(MainTabFragment fragment, int page) {
    this.fragment = fragment;
    this.page = page;
  }

  @Override
  public void onSuccess(Map<String, String> headers, GoodsRecommendResponse response) {
    // Runs before the append, so for page 1 the old items are gone before the new ones are added.
    MainTabFragment.clearSelection(fragment, page);
    MainTabFragment.getSelectionAdapter(fragment).addDataAndNotifyDataChanged(response.data.items);
    // The item count after the append decides: 0 items hides the section with GONE, and any other
    // count shows it.
    MainTabFragment.showSelection(fragment,
        MainTabFragment.getSelectionAdapter(fragment).getItemCount() > 0 ? View.VISIBLE : View.GONE);
    MainTabFragment.applyRefreshMode(fragment, response.data.count);
    MainTabFragment.finishRefresh(fragment);
  }

  @Override
  public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String content) {
    ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
    // Rolls back only when this page came from a pull up (page > 1) and nothing has moved the
    // counter since. For example, counter 3 and page 3 failing gives 2, so the next pull up asks
    // for 3 again; if a pull down has already set it to 1, it is left alone.
    if (page > 1 && MainTabFragment.getPageNumber(fragment) == page) {
      MainTabFragment.setPageNumber(fragment, page - 1);
    }
    MainTabFragment.finishRefresh(fragment);
  }

  @Override
  public void onApiStatusCode(int statusCode, Map<String, String> headers, String content) {
    ResponseErrorHandler.showApiStatusToast(statusCode, content);
    // The same rollback as for a network failure.
    if (page > 1 && MainTabFragment.getPageNumber(fragment) == page) {
      MainTabFragment.setPageNumber(fragment, page - 1);
    }
    MainTabFragment.finishRefresh(fragment);
  }
}
