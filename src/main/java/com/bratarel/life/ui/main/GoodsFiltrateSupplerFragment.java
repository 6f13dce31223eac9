/*
 * Supplier picker. It reuses the type layout with its "all" entry relabelled for suppliers and
 * loads suppliers from ApiClient into GoodsFiltrateSupplerAdapter through SupplersRequestCallback.
 * A chosen supplier is posted on the default EventBus, then the hosting activity is finished;
 * unlike the brand picker, it takes no arguments and pops no back stack.
 */
package com.bratarel.life.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.ui.adapter.GoodsFiltrateSupplerAdapter;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.loginlib.ui.BaseUiFragment;

import de.greenrobot.event.EventBus;

import unnamed.AllSupplersClickListener;
import unnamed.SupplersRequestCallback;

public class GoodsFiltrateSupplerFragment extends BaseUiFragment implements AdapterView.OnItemClickListener {
	public static final String TAG = "GoodsFiltrateSupplerFragment";

	private GoodsFiltrateSupplerAdapter adapter;
	private int page = 1;
	private int pageSize = 10;

	public static GoodsFiltrateSupplerFragment newInstance() {
		GoodsFiltrateSupplerFragment supplerFragment = new GoodsFiltrateSupplerFragment();
		return supplerFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The layout is shared with the type picker, hence the all_type and list_type ids.
		View contentView = inflater.inflate(R.layout.fragment_goods_filtrate_type, containerView);

		TextView tv_all = (TextView) contentView.findViewById(R.id.all_type);
		tv_all.setOnClickListener(new AllSupplersClickListener(this));
		tv_all.setText(R.string.goods_filtrate_all_suppler);

		ListView listView = (ListView) contentView.findViewById(R.id.list_type);
		listView.setOnItemClickListener(this);
		adapter = new GoodsFiltrateSupplerAdapter(getActivity());
		listView.setAdapter(adapter);
		NavigationBarUtil.setTitleText(this, R.string.filtrate_suppler);
		loadSuppliers();
		return view;
	}

	private void loadSuppliers() {
		ApiClient.requestGetProductSuppliers(this, new SupplersRequestCallback(this), buildSupplierParam());
	}

	private String buildSupplierParam() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List taps and onSupplierChosen both end in postAndFinish, so every choice closes the
		// hosting activity.
		postAndFinish(adapter.getItem(position));
	}

	// Accessors used by the listener and callback classes.
	public static void onSupplierChosen(GoodsFiltrateSupplerFragment fragment, Object supplier) {
		fragment.postAndFinish(supplier);
	}

	private void postAndFinish(Object supplier) {
		// The event is posted before finish is called, while the fragment is still attached to its
		// activity.
		EventBus.getDefault().post(supplier);
		getActivity().finish();
	}

	public static GoodsFiltrateSupplerAdapter getAdapter(GoodsFiltrateSupplerFragment fragment) {
		return fragment.adapter;
	}

}
