/*
 * Lists one tab's coupons in a pull-to-refresh recycler view and pages through them. The arguments
 * give the tab key and, for the selected tab, an already loaded first page; without that list the
 * fragment requests page 1 itself. Pulling down reloads page 1 and replaces the list, while
 * pulling up asks for the next page and appends it. pageNumber is the shared state that builds
 * each request, and it is rolled back when a later page fails. Each successful response also
 * refreshes the pull mode and passes tab counts to CouponActivity.
 */
package com.bratarel.life.ui.me;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.CouponResponse;
import com.bratarel.life.ui.adapter.CouponAdapter;
import com.bratarel.life.ui.common.EmptyViewFactory;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

import java.util.HashMap;
import java.util.Map;

public class CouponFragment extends BaseFragment {
	private CouponAdapter adapter;
	private PullToRefreshRecyclerView refreshView;
	private RecyclerView recyclerView;
	private RequestStatusLayout statusLayout;
	/**
	 * Tab key from the arguments, sent as tabkind with every request.
	 */
	private String tabKind;
	/**
	 * Page of the latest request. At 1 the response replaces the list; any higher page appends to
	 * it.
	 */
	private int pageNumber = 1;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		statusLayout = new RequestStatusLayout(getActivity());
		statusLayout.setNormalLayoutRes(R.layout.pull_to_refresh_recycler_view);
		// Back from the status layout closes the host activity, not just this tab.
		statusLayout.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The retry keeps the current pageNumber.
				requestGetCoupons(1);
			}
		});
		View emptyView = EmptyViewFactory.createEmptyView(getActivity(),
				R.drawable.empty_drawable_order_list, R.string.no_coupon);
		setupRefreshView(statusLayout, emptyView);
		return statusLayout;
	}

	private void setupRefreshView(View contentView, View emptyView) {
		refreshView = (PullToRefreshRecyclerView) contentView.findViewById(R.id.scroll_view);
		refreshView.setEmptyView(emptyView);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// Reset before requesting so the response replaces the list instead of appending.
				pageNumber = 1;
				requestGetCoupons(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
				// Advanced before the request; restorePageAfterError undoes this if the page
				// fails.
				pageNumber++;
				requestGetCoupons(1);
			}
		});
		recyclerView = refreshView.getRefreshableView();
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		recyclerView.addItemDecoration(new DividerLineItemDecoration(getActivity(), R.drawable.divider_order));
		adapter = new CouponAdapter(getActivity());

		Bundle bundle = getArguments();
		CouponResponse.CouponList couponList = null;
		if (bundle != null) {
			couponList = bundle.getParcelable(CouponActivity.BUNDLE_KEY_COUPONS); //initial coupons of the selected tab
			tabKind = bundle.getString(CouponActivity.BUNDLE_KEY_TAB);
		}

		// A supplied first page is shown without a network call. Otherwise pull-up is disabled and
		// page 1 is requested with the initial loading state.
		if (couponList != null) {
			adapter.addData(couponList.items);
			updatePagination(couponList.count);
		} else {
			updatePagination(0);
			requestGetCoupons(2);
		}

		recyclerView.setAdapter(adapter);
	}

	/**
	 * Passes the total count, the current page and PAGE_SIZE to StringUtil.hasNextPage. With no
	 * further page only pull-down stays enabled; otherwise both pulls are enabled.
	 */
	private void updatePagination(int count) {
		if (!StringUtil.hasNextPage(count, pageNumber, CouponActivity.PAGE_SIZE)) {
			if (refreshView != null) {
				refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	/**
	 * Only page 1 clears what is shown; later pages are added after the existing items.
	 */
	private void clearIfFirstPage() {
		if (pageNumber == 1) {
			adapter.clearData();
		}
	}

	private void completeRefresh() {
		refreshView.onRefreshComplete();
	}

	/**
	 * Example: a pull-up moves pageNumber from 1 to 2 and that request fails, so pageNumber goes
	 * back to 1. If a pull-down had reset pageNumber to 1 in the meantime, the two values differ
	 * and nothing changes.
	 */
	private void restorePageAfterError(int requestedPage) {
		// A failed later page is asked for again on the next pull-up.
		if (requestedPage > 1 && pageNumber == requestedPage) {
			pageNumber = requestedPage - 1;
		}
	}


	public void requestGetCoupons(final int statusLayoutState) {
		statusLayout.setStateLoading(statusLayoutState);
		// Captured when the request is sent, because pulls can change pageNumber before this
		// callback runs.
		final int requestedPage = pageNumber;
		ApiClient.requestGetCoupons(this, new ApiCallback() {
			@Override
			public void onSuccess(Map respondHeader, ResponseModel response) {
				handleResponse(respondHeader, (CouponResponse) response);
			}

			@Override
			public void onFailure(int failureType, Map respondHeader,
								  Throwable caught, String responseMessage) {
				ResponseErrorHandler.handleNetworkFailureError(failureType, caught, statusLayoutState, statusLayout);
				// Both failure paths let the error handler update the layout, then roll back the
				// page and stop the pull spinner.
				restorePageAfterError(requestedPage);
				completeRefresh();
			}

			@Override
			public void onApiStatusCode(int statusCode, Map respondHeader,
										String responseMessage) {
				ResponseErrorHandler.handleApiStatusError(statusCode, responseMessage, statusLayoutState, statusLayout);
				restorePageAfterError(requestedPage);
				completeRefresh();
			}

			public void handleResponse(Map<String, String> respondHeader, CouponResponse response) {
				// Stopped first so the spinner ends even when the checks below return early.
				completeRefresh();
				// The tab count update below casts the host to CouponActivity, so a host of any
				// other type, or one that is finishing, gets no changes.
				if (!(getActivity() instanceof CouponActivity) || getActivity().isFinishing()) {
					return;
				}
				clearIfFirstPage();
				int count = 0;

				if (response.data != null && response.data.coupons != null) {
					count = response.data.coupons.count;
					adapter.addData(response.data.coupons.items);
				}
				updatePagination(count); //count stays 0 when no coupon info is returned

				// Redraws the list once after the clear and add above.
				adapter.notifyDataSetChanged();
				statusLayout.setStateNormal();
				// Only reached with a CouponActivity host, which the check above guarantees.
				if (response.data != null && response.data.tabs != null) {
					((CouponActivity) getActivity()).updateTabCount(response.data.tabs);
				}
			}
		}, buildRequestParams());
	}

	/**
	 * Reads pageNumber at send time, which is the same value captured as requestedPage.
	 */
	private String buildRequestParams() {
		Map<String, Object> map = new HashMap<>();
		map.put("pageNumber", pageNumber);
		map.put("pageSize", CouponActivity.PAGE_SIZE);
		map.put("tabkind", tabKind);
		return StringUtil.mapToString(map);
	}
}
