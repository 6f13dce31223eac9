package unnamed;

import android.support.v7.widget.RecyclerView;

import com.bratarel.life.ui.address.AddressManagementFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** A pull on the address list reloads it from the first page. */
public final class AddressRefreshListener implements PullToRefreshBase.OnRefreshListener<RecyclerView> {

  private final AddressManagementFragment fragment;

  public AddressRefreshListener(AddressManagementFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
    fragment.loadFirstPage();
  }
}
