/*
 * Brand picker for one category. It reads categoryId from its arguments, requests brands with
 * "categoryId=<id>" and fills GoodsFiltrateLabelAdapter through BrandsRequestCallback.
 * sortBrandsFor is exposed so brands can be grouped by first letter and the side index rebuilt. A
 * chosen brand is posted on the default EventBus and the back stack is popped; list taps also
 * finish the hosting activity.
 */
package com.bratarel.life.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.GoodsFiltrateBrandModel;
import com.bratarel.life.ui.adapter.GoodsFiltrateLabelAdapter;
import com.bratarel.life.ui.widget.SideBar;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.loginlib.ui.BaseUiFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.AllBrandsClickListener;
import unnamed.BrandLetterChangedListener;
import unnamed.BrandsRequestCallback;

public class GoodsFiltrateLabelFragment extends BaseUiFragment implements AdapterView.OnItemClickListener {
	public static final String TAG = "GoodsFiltrateLabelFragment";

	private SideBar sideBar;

	/**
	 * onCreate reads this from the arguments without a null check, so the fragment must be created
	 * through newInstance.
	 */
	private long categoryId;
	private GoodsFiltrateLabelAdapter adapter;

	public static GoodsFiltrateLabelFragment newInstance(long categoryId) {
		GoodsFiltrateLabelFragment labelFragment = new GoodsFiltrateLabelFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("categoryId", categoryId);
		labelFragment.setArguments(bundle);
		return labelFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		categoryId = arguments.getLong("categoryId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_goods_filtrate_label, containerView);

		ListView listView = (ListView) contentView.findViewById(R.id.list_label);
		listView.setOnItemClickListener(this);
		sideBar = (SideBar) contentView.findViewById(R.id.sidrbar);
		// The letter listener gets the fragment and the list view it works on.
		sideBar.setOnTouchingLetterChangedListener(new BrandLetterChangedListener(this, listView));

		adapter = new GoodsFiltrateLabelAdapter(getActivity());
		listView.setAdapter(adapter);
		View alllabel = contentView.findViewById(R.id.text_all);
		// The "all" entry is handled by AllBrandsClickListener, not by onItemClick.
		alllabel.setOnClickListener(new AllBrandsClickListener(this));
		NavigationBarUtil.setTitleText(this, R.string.filtrate_brand);
		loadBrands();
		return view;
	}

	private void loadBrands() {
		ApiClient.requestGetProductBrands(this, new BrandsRequestCallback(this), buildCategoryParam());
	}

	// Accessors used by the listener and callback classes.
	public static GoodsFiltrateLabelAdapter getAdapter(GoodsFiltrateLabelFragment fragment) {
		return fragment.adapter;
	}

	public static ArrayList sortBrandsFor(GoodsFiltrateLabelFragment fragment, ArrayList brands) {
		return fragment.sortBrands(brands);
	}

	// Brands whose spelling does not start with a letter are grouped under "#".
	private ArrayList<GoodsFiltrateBrandModel.Brand> sortBrands(ArrayList<GoodsFiltrateBrandModel.Brand> brands) {
		Set<String> sideBarSet = new HashSet<String>();
		String head;
		for (int i = 0; i < brands.size(); i++) {
			// Example: spell "abc" gives head "A", which is added to the set; spell "3x" gives
			// head "3", which fails the match.
			head = brands.get(i).spell.substring(0, 1).toUpperCase();
			if (!head.matches("[A-Z]")) {
				// The whole spell is replaced by "#" plus its first character, so "3x" becomes
				// "#3".
				brands.get(i).spell = "#" + head;
				sideBarSet.add("#");
				continue;
			}
			sideBarSet.add(head);
		}
		updateSideBar(sideBarSet);
		// The same list is returned, changed in place.
		return brands;
	}

	private void updateSideBar(Set<String> sideBarSet) {
		String[] array = new String[sideBarSet.size()];
		sideBarSet.toArray(array);
		// Arrays.sort puts "#" before any letter because of its lower character code:
		// {"C","#","A"} becomes ["#","A","C"].
		Arrays.sort(array);
		sideBar.mIndex = array;
		sideBar.setVisibility(View.VISIBLE);
	}

	private String buildCategoryParam() {
		StringBuilder sb = new StringBuilder();
		// For a categoryId of 42 this yields "categoryId=42".
		sb.append("categoryId" + "=");
		sb.append(categoryId);
		return sb.toString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		postAndPop(adapter.getItem(position));
		// A list tap also finishes the hosting activity, unlike onBrandChosen, which only posts
		// and pops.
		getActivity().finish();
	}

	public static void onBrandChosen(GoodsFiltrateLabelFragment fragment, Object brand) {
		fragment.postAndPop(brand);
	}

	private void postAndPop(Object brand) {
		EventBus.getDefault().post(brand);
		getFragmentManager().popBackStack();
	}
}
