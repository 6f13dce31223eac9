/*
 * Abstract goods screen with a search box, a sort bar (visits, price) and a filter label above a
 * child GoodsListFragment. The views are built only once, guarded by the base class flag, and then
 * the starting filter is read from the arguments. Sort clicks update sortIndex and ascending,
 * recolour the labels and make the list reorder and refresh. The filter label launches
 * GoodsFiltrateActivity for a result, sending the current filter, a tab index and the subclass's
 * request code; setFiltrateViewAppearance applies a new filter to the label and the list and then
 * refreshes.
 */
package com.bratarel.life.ui.main;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.model.EventBus.GoodsFiltrate;
import com.bratarel.life.ui.base.BaseNotReCreateViewFragment;
import com.bratarel.life.util.NavigationBarUtil;

public abstract class GoodsFilterBaseFragment extends BaseNotReCreateViewFragment implements View.OnClickListener {
	public static final String TAG = "GoodsTabFragment";

	public static final String BUNDLE_KEY_REFERENCE_GOODSFILTER = "goodsfilter";

	private TextView visitsView;
	private TextView priceView;
	private TextView filtrateView;
	/**
	 * Holds VISITSINDEX or PRICEINDEX; together with ascending it is passed to
	 * listFragment.reorder on every refresh. It starts on visits, ascending, which matches the
	 * green visits label set in bindViews.
	 */
	private int sortIndex = 0;
	private boolean ascending = true;
	private GoodsListFragment listFragment;
	/**
	 * Never null: it starts as an empty filter, and applyFiltrate, the only other place that
	 * assigns it, replaces a null argument with a new one.
	 */
	private GoodsFiltrate filtrate = new GoodsFiltrate();

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Views are bound and the list fragment added only when the base class flag says the
		// layout was freshly inflated, so a reused view does not get a second search view or list
		// fragment.
		if (isReLayoutInflater) {
			getNavigationBar().addCenterView(R.layout.search_view);
			view.findViewById(R.id.layout_search).setOnClickListener(this::openSearch);
			bindViews(inflater.inflate(R.layout.fragment_goods, containerView));
			NavigationBarUtil
				.setTitleTextSpan(this, R.string.title_tab_goods, 2);
			// Must come after bindViews, because applyFiltrate writes to filtrateView.
			loadFiltrateArgs();
			addGoodsListFragment();
		}
		return view;
	}

	private void openSearch(View target) {
		SearchActivity.launchActivity(getActivity());
	}

	private void addGoodsListFragment() {
		// The list fragment gets this fragment's own arguments plus the base class's back-view
		// flag.
		listFragment = GoodsListFragment.newInstance(getArguments(), needShowLeftTopBackView);
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager
			.beginTransaction();
		// replace removes whatever fragment already sits in scroll_layout, so only one list is
		// shown.
		transaction.replace(R.id.scroll_layout, listFragment, "GoodsListFragment");
		transaction.commit();
	}

	private void bindViews(View view) {
		visitsView = (TextView) view.findViewById(R.id.text_visits);
		visitsView.setOnClickListener(this);
		setTextColorRes(visitsView, R.color.text_green);

		priceView = (TextView) view.findViewById(R.id.text_price);
		priceView.setOnClickListener(this);
		appendSortIcon(priceView, R.drawable.arrow_up_black, false);

		filtrateView = (TextView) view.findViewById(R.id.text_filtrate);
		filtrateView.setOnClickListener(this);
		appendSortIcon(filtrateView, R.drawable.filtrate_normal, true);
	}

	// Replaces one character of the label with the icon: the first one, or the second to last.
	private void appendSortIcon(TextView textView, int drawableID, boolean append) {
		String fillString = textView.getText().toString();
		// The label is re-read with toString(), which drops earlier spans, so repeated calls swap
		// the icon instead of stacking icons. For a four-character label with append false, start
		// is 2 and end is 3, so the third character is drawn as the icon.
		int start = append ? 0 : fillString.length() - 2;
		int end = start + 1;
		SpannableStringBuilder fillSpannable = new SpannableStringBuilder(fillString);
		fillSpannable.setSpan(new ImageSpan(getActivity(), drawableID), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(fillSpannable);
	}

	private void loadFiltrateArgs() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// If the filter parcelable is absent, applyFiltrate falls back to an empty filter.
			GoodsFiltrate args = bundle.getParcelable(BUNDLE_KEY_REFERENCE_GOODSFILTER);
			applyFiltrate(args);
		}
	}

	private void applyFiltrate(GoodsFiltrate filtrate) {
		if (filtrate == null) {
			filtrate = new GoodsFiltrate();
		}
		this.filtrate = filtrate;
		// Both branches reset the label text, which removes the icon span, so the icon is added
		// again afterwards.
		if (filtrate.hasFiltrated()) {
			filtrateView.setText(R.string.filtrated);
			appendSortIcon(filtrateView, R.drawable.filtrate_normal, true);
		} else {
			filtrateView.setText(R.string.filtrate);
			appendSortIcon(filtrateView, R.drawable.filtrate_normal, true);
		}
	}

	protected void setFiltrateViewAppearance(GoodsFiltrate filtrate) {
		applyFiltrate(filtrate);
		// listFragment is created in onCreateView, so this must be called only after the view
		// exists. It pushes the category, brand and supplier ids into the list before refreshing.
		listFragment.setProductGroupArgument(filtrate.categoryId, filtrate.brandId, filtrate.supplerId);
		refreshGoodsList();
	}

	private void refreshGoodsList() {
		if (listFragment != null) {
			listFragment.reorder(ascending, sortIndex);
			listFragment.onRefresh();
		}
	}

	private static final int VISITSINDEX = 0;
	private static final int PRICEINDEX = 1;

	/**
	 * Trace from the start (visits, ascending): a price click sets sortIndex to 1 and ascending to
	 * false; a second price click flips ascending to true; a visits click resets to visits,
	 * ascending; a repeat visits click returns without updating the views or refreshing.
	 */
	private void selectSort(int sort) {
		if (sortIndex == sort) {
			if (sort == VISITSINDEX) {
				return;
			}
			ascending = !ascending;
		} else {
			ascending = (sort == VISITSINDEX) ? true : false;
			sortIndex = sort;
		}
		updateSortViews(sort);
		refreshGoodsList();
	}

	private void setTextColorRes(TextView textview, int resId) {
		if (textview != null) {
			textview.setTextColor(getResources().getColor(resId));
		}
	}

	private void updateSortViews(int sort) {
		if (sort == VISITSINDEX) {
			setTextColorRes(visitsView, R.color.text_green);
			setTextColorRes(priceView, R.color.level_2_black);
			appendSortIcon(priceView, R.drawable.arrow_up_black, false);
		} else {
			setTextColorRes(visitsView, R.color.level_2_black);
			setTextColorRes(priceView, R.color.text_green);
			if (ascending) {
				appendSortIcon(priceView, R.drawable.arrow_down_green, false);
			} else {
				appendSortIcon(priceView, R.drawable.arrow_up_green, false);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.text_visits:
			selectSort(VISITSINDEX);
			break;
		case R.id.text_price:
			selectSort(PRICEINDEX);
			break;
		case R.id.text_filtrate:
			Bundle bundle = null;
			if (filtrate != null) {
				bundle = new Bundle();
				bundle.putParcelable(GoodsFiltrateActivity.INTENT_KEY, filtrate);
				bundle.putInt(GoodsFiltrateActivity.INTENT_KEY_INDEX,
					getSupplierTabIndex());
			}
			// The fragment receives the result because the launch goes through
			// fragment.startActivityForResult with the subclass's request code.
			GoodsFiltrateActivity.launchActivity(this, bundle, getRequestCode());
			break;
		}
	}

	private int getSupplierTabIndex() {
		// The filter screen opens on its second tab when a supplier is already set (supplerId > 0)
		// and on its first tab otherwise; GoodsFiltrateActivity reads this value as tabIndex.
		return (filtrate != null && filtrate.supplerId > 0) ? 1 : 0;
	}

	/**
	 * Subclasses supply the request code used when the filter screen is started for a result.
	 */
	abstract int getRequestCode();
}
