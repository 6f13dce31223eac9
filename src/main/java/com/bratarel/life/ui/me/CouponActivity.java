/*
 * Shows the user's coupons as tabs, one fragment per tab, along with the current coupon priority.
 * onCreate wraps the tab layout in a RequestStatusLayout and calls requestCoupons. A successful
 * load rebuilds the tab host from the returned tab list, passes the selected tab's first page of
 * coupons to that tab's fragment through its arguments, and records the priority. The priority
 * dialog reads and reports the priority through the CouponPriorityCallback methods, and finish
 * compares the loaded priority with the current one to decide the result. Fragments push fresh tab
 * counts back through updateTabCount.
 */
package com.bratarel.life.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.api.callback.CouponPriorityCallback;
import com.bratarel.life.model.response.CouponResponse;
import com.bratarel.life.ui.dialog.CouponPriorityDialog;
import com.bratarel.life.ui.widget.CouponTabView;
import com.bratarel.life.ui.widget.LazyFragmentTabHost;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CouponActivity extends BaseUiActivity implements View.OnClickListener, CouponPriorityCallback {
	/**
	 * Page size used by the initial load here and by each CouponFragment page request.
	 */
	public static final int PAGE_SIZE = 10;
	/**
	 * Argument keys shared with CouponFragment, which reads the initial coupon list and its tab
	 * key under them.
	 */
	public static final String BUNDLE_KEY_COUPONS = "coupons";
	public static final String BUNDLE_KEY_TAB = "tab_key";
	private RequestStatusLayout statusLayout;
	private LazyFragmentTabHost tabHost;
	private TextView couponText;
	/**
	 * Priority as first loaded from the server. It stays null until a load succeeds, and while it
	 * is null finish sets no result.
	 */
	private String initialPriority;
	/**
	 * Priority now shown on screen. The dialog changes it through couponPriorityChanged.
	 */
	private String currentPriority;
	/**
	 * Tab indicator views keyed by tab key and rebuilt with each tab list so updateTabCount can
	 * find them. If a key repeats, only the last view is kept.
	 */
	private Map<String, CouponTabView> tabViews = new HashMap<>();

	public static void launch(Context context) {
		context.startActivity(new Intent(context, CouponActivity.class));
	}

	/**
	 * Use this form when the caller needs to know whether the priority changed, because finish
	 * sets RESULT_OK in that case.
	 */
	public static void launch(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, CouponActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
		statusLayout = new RequestStatusLayout(getContext());
		statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retries the full load with the same loading state as the first request.
				requestCoupons(2);
			}
		});
		statusLayout.setNormalLayoutRes(R.layout.coupon_tabhost_layout);
		setContentView(statusLayout);
		// Must run before requestCoupons, because the response handler relies on the tabHost and
		// couponText found here.
		setupTabHost();
		getNavigationBar().setTitleText(R.string.coupon);
		getNavigationBar().addRightView(getString(R.string.coupon_exchange), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CouponActivity.this, GetCouponActivity.class);
				startActivity(intent);
			}
		});
		requestCoupons(2);
	}

	/**
	 * Binds tabHost and couponText from the status layout's normal content and wires the tab and
	 * modify listeners. It runs again on each successful load to reset the host before addTabs.
	 */
	private void setupTabHost() {
		tabHost = (LazyFragmentTabHost) statusLayout.findViewById(android.R.id.tabhost);
		tabHost.setup(getContext(), getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Looks up the fragment by the tab id used as its tag. A tab whose fragment does
				// not exist yet is skipped; an existing fragment requests again at its current
				// pageNumber.
				CouponFragment fragment = (CouponFragment) getSupportFragmentManager().findFragmentByTag(tabId);
				if (fragment != null) {
					fragment.requestGetCoupons(1);
				}
			}
		});
		// Placeholder tab with an empty indicator and no arguments, so the host has a tab before
		// data arrives. addTabs clears it once a tab list is loaded.
		tabHost.addTab(tabHost.newTabSpec("unknown").setIndicator(new View(this)), CouponFragment.class, null);
		couponText = (TextView) statusLayout.findViewById(R.id.text_coupon);
		statusLayout.findViewById(R.id.text_modify).setOnClickListener(this);
	}

	/**
	 * Does nothing when tabs is null; otherwise it replaces every tab. Only the tab whose key
	 * equals selectedTabKey receives couponList, so its fragment shows those items at once. Every
	 * other tab's fragment finds no list and requests its own first page when its view is built.
	 */
	private void addTabs(ArrayList<CouponResponse.Tab> tabs, CouponResponse.CouponList couponList, String selectedTabKey) {
		if (tabs != null) {
			tabViews.clear();
			tabHost.clearAllTabs();
			for (CouponResponse.Tab tab : tabs) {
				Bundle bundle = new Bundle();
				if (tab.tabKey.equals(selectedTabKey)) { //init data of selected tab
					bundle.putParcelable(BUNDLE_KEY_COUPONS, couponList);
				}
				bundle.putString(BUNDLE_KEY_TAB, tab.tabKey);
				CouponTabView couponTabView = new CouponTabView(this, tab.tabText, tab.tabValue);
				tabViews.put(tab.tabKey, couponTabView);
				tabHost.addTab(tabHost.newTabSpec(tab.tabKey).setIndicator(couponTabView),
						CouponFragment.class, bundle);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.text_modify:
				CouponPriorityDialog dialog = new CouponPriorityDialog();
				dialog.setCouponPriorityCallback(this);
				dialog.show(getSupportFragmentManager(), CouponPriorityDialog.class.getSimpleName());
				break;
		}
	}

	@Override
	public void finish() {
		// Example: loaded "A" and changed to "B" gives RESULT_OK. Changing back to "A", or never
		// loading at all, sets no result.
		if (initialPriority != null && !initialPriority.equals(currentPriority)) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	/**
	 * The state value is passed unchanged to the status layout and to both error handlers, so a
	 * retry shows the same loading style.
	 */
	private void requestCoupons(final int state) {
		statusLayout.setStateLoading(state);
		ApiClient.requestGetCoupons(this, new ApiCallback() {
			@Override
			public void onSuccess(Map respondHeader, ResponseModel response) {
				handleResponse(respondHeader, (CouponResponse) response);
			}

			@Override
			public void onFailure(int failureType, Map respondHeader,
								  Throwable caught, String responseMessage) {
				ResponseErrorHandler.handleNetworkFailureError(failureType, caught, state, statusLayout);
			}

			@Override
			public void onApiStatusCode(int statusCode, Map respondHeader, String responseMessage) {
				ResponseErrorHandler.handleApiStatusError(statusCode, responseMessage, state, statusLayout);
			}

			public void handleResponse(Map<String, String> respondHeader, CouponResponse response) {
				// Nothing is built when the response body or its tab list is missing, or when the
				// activity is already closing.
				if (response.data == null || response.data.tabs == null || isFinishing()) {
					return;
				}
				setupTabHost(); //reset tab
				addTabs(response.data.tabs, response.data.coupons, response.data.selectedTab);
				// Both priorities are equal at this point, so finish reports no change until the
				// dialog supplies a different value.
				initialPriority = response.data.couponPriority;
				showPriority(initialPriority);
				statusLayout.setStateNormal();
			}
		}, buildRequestParams());
	}

	private void showPriority(String couponPriority) {
		// Every priority shown becomes the current one. The label is the formatted coupon_priority
		// string filled with that priority's display text.
		currentPriority = couponPriority;
		couponText.setText(StringUtil.formatString(this, R.string.coupon_priority,
				CouponResponse.CouponPriority.getCouponPriorityText(currentPriority)));
	}

	/**
	 * Always asks for page 1 with isInitial set and no tab kind, unlike the per-tab requests built
	 * in CouponFragment.
	 */
	private String buildRequestParams() {
		Map<String, Object> map = new HashMap<>();
		map.put("pageNumber", 1); //default
		map.put("pageSize", PAGE_SIZE);
		map.put("isInitial", true);
		return StringUtil.mapToString(map);
	}

	@Override
	public void couponPriorityChanged(String priority) {
		showPriority(priority);
	}

	@Override
	public String getCurrentPriority() {
		// Lets the priority dialog read the value currently on screen.
		return currentPriority;
	}

	/**
	 * Called by CouponFragment with the tab list from its own responses, so callers must pass a
	 * non-null list. Only keys already in tabViews are updated; other keys are ignored.
	 */
	public void updateTabCount(ArrayList<CouponResponse.Tab> tabs) {
		for (CouponResponse.Tab tab : tabs) {
			CouponTabView t = tabViews.get(tab.tabKey);
			if (t != null) {
				t.updateCount(tab.tabValue);
			}
		}
	}
}
