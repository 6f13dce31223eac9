/*
 * Filter screen with a search box in the navigation bar and two tabs hosted by a
 * LazyFragmentTabHost. The intent extras sent by GoodsFilterBaseFragment are read first and then
 * handed as arguments to both tab fragments. INTENT_KEY_INDEX chooses which tab is shown first.
 */
package com.bratarel.life.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.ui.widget.LazyFragmentTabHost;

public class GoodsFiltrateActivity extends BaseUiActivity {

	public static final String INTENT_KEY = "GOODSFILTRATEACTIVITY_INTENT_KEY";
	public static final String INTENT_KEY_INDEX = "tabhost_index";

	/**
	 * Request codes for callers of launchActivity; their values differ, so each result can be told
	 * apart.
	 */
	public static final int ACTIVITY_REQUEST_CODE_0 = 0x07d0;
	public static final int ACTIVITY_REQUEST_CODE_1 = 0x07d1;
	private int tabIndex;
	/**
	 * Null until readIntentExtras runs; that method always leaves it non-null before the tabs are
	 * added.
	 */
	private Bundle extras = null;

	private void openSearch(View target) {
		SearchActivity.launchActivity(this);
	}

	public static void launchActivity(Fragment fragment, Bundle bundle, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), GoodsFiltrateActivity.class);
		intent.putExtras(bundle);
		// The activity is started from the fragment, not from its activity, so onActivityResult
		// goes to that fragment.
		fragment.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNavigationBar().addCenterView(R.layout.search_view);
		findViewById(R.id.layout_search).setOnClickListener(this::openSearch);
		View.inflate(getContext(), R.layout.top_tabhost_layout, containerView);
		// Must run before the tabs are added, since addTab passes extras and setCurrentTab uses
		// tabIndex.
		readIntentExtras();

		LazyFragmentTabHost tabHost = (LazyFragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab call on the tab host.
		tabHost.setup(this.getContext(), getSupportFragmentManager(),
			R.id.realtabcontent);
		View indicator = createTabIndicator(R.string.goods_filtrate_tab1);
		addTab(tabHost, indicator, 0);
		indicator = createTabIndicator(R.string.goods_filtrate_tab2);
		addTab(tabHost, indicator, 1);
		tabHost.setCurrentTab(tabIndex);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			extras = intent.getExtras();
			// A missing index leaves tabIndex at 0, the first tab.
			tabIndex = intent.getIntExtra(INTENT_KEY_INDEX, 0);
		}
		if (extras == null) {
			extras = new Bundle();
		}
	}

	private View createTabIndicator(@StringRes int string) {
		TextView viewById = (TextView) View.inflate(getContext(), R.layout.filtrate_tabhost_text_view, null);
		viewById.setText(string);
		return viewById;
	}

	private void addTab(LazyFragmentTabHost tabHost, View indicator, int tab) {
		switch (tab) {
		case 0:
			// The tab tag is the class name plus the index, for example
			// "GoodsFiltrateTabOneFragment0"; both tabs get extras as their arguments.
			tabHost.addTab(tabHost.newTabSpec("GoodsFiltrateTabOneFragment" + tab)
					.setIndicator(indicator), GoodsFiltrateTabOneFragment.class, extras);
			break;
		case 1:
			tabHost.addTab(tabHost.newTabSpec("GoodsFiltrateTabTwoFragment" + tab)
					.setIndicator(indicator), GoodsFiltrateTabTwoFragment.class, extras);
			break;
		// Any index other than 0 or 1 adds no tab.
		default:
			break;
		}
	}
}
