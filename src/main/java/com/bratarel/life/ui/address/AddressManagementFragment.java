/*
 * Shows the user's address list in a pull-to-refresh recycler view wrapped in a
 * RequestStatusLayout. onCreateView builds the status layout, binds the refresh view and adapter,
 * and starts the first request. Listener and callback objects are built with this fragment, so its
 * public methods and fields are reachable from them. The finish-on-click flag travels from the
 * arguments into the adapter.
 */
package com.bratarel.life.ui.address;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.ui.adapter.AddressListAdapter;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DialogUtil;

import unnamed.AddressBackClickListener;
import unnamed.AddressRefreshClickListener;
import unnamed.AddressRefreshListener;
import unnamed.AddressItemClickListener;
import unnamed.AddressListLoadCallback;

public class AddressManagementFragment extends BaseUiFragment {
    public static final String TAG = "AddressManagementFragment";
    public static final String BACK_STATE_NAME = "STATE_AddressManagementFragment";

    private PullToRefreshRecyclerView refreshView;
    /**
     * Public, so the listener and callback objects that hold this fragment can reach the list
     * adapter directly.
     */
    public AddressListAdapter adapter;

    public RequestStatusLayout statusLayout;

    public static AddressManagementFragment newInstance(boolean finishActivityWhenItemClicked) {
        AddressManagementFragment fragment = new AddressManagementFragment();
        Bundle args = new Bundle();
        args.putBoolean(AddressManagementActivity.INTENT_KEY_FINISHACTIVITYWHENITEMCLICKED, finishActivityWhenItemClicked);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // The status layout must be added to containerView before bindRefreshView runs, because
        // the recycler view is found inside the status layout's normal layout.
        statusLayout = new RequestStatusLayout(getActivity());
        statusLayout.setNormalLayoutRes(R.layout.pull_to_refresh_recycler_view);
        statusLayout.setOnBackClickListener(new AddressBackClickListener(this));
        statusLayout.setOnRefreshClickListener(new AddressRefreshClickListener(this));
        containerView.addView(statusLayout);
        bindRefreshView(statusLayout);

        NavigationBarUtil.setTitleText(this, R.string.title_address_management);
        // The first load uses mode 2, while loadFirstPage uses mode 1; loadPage hands the mode
        // both to the status layout and to the list callback.
        loadPage(2);
        return root;
    }

    private void bindRefreshView(View view) {
        if(view!=null){
            refreshView=(PullToRefreshRecyclerView) view.findViewById(R.id.scroll_view);
            refreshView.setOnRefreshListener(new AddressRefreshListener(this));
            // A staggered grid with a single span lays the addresses out as one vertical column.
            StaggeredGridLayoutManager layoutManager=new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            RecyclerView refreshableView=refreshView.getRefreshableView();
            refreshableView.setLayoutManager(layoutManager);
            refreshableView.addItemDecoration(
                    new DividerLineItemDecoration(getContext(), R.drawable.grid_item_decoration_address));

            // getArguments() is read without a null check, so the fragment has to be created
            // through newInstance.
            adapter =new AddressListAdapter(getContext(), getArguments().getBoolean(AddressManagementActivity.INTENT_KEY_FINISHACTIVITYWHENITEMCLICKED),new AddressItemClickListener(this));
            refreshableView.setAdapter(adapter);
        }
    }

    /**
     * Ends both the pull-to-refresh indicator and the loading dialog, so one call covers either
     * kind of progress display.
     */
    public void onRefreshFinished() {
        refreshView.onRefreshComplete();
        DialogUtil.dismissLoadingDialog();
    }

    public void showLoading() {
        DialogUtil.showLoadingDialog(getActivity());
    }


    public void loadFirstPage() {
        loadPage(1);
    }

    /**
     * Needs statusLayout, so it can only run after onCreateView; the loading state is set before
     * the request goes out.
     */
    public void loadPage(int loadMode) {

        statusLayout.setStateLoading(loadMode);
        ApiClient.requestGetAddressList(this, false, new AddressListLoadCallback(this,loadMode));
    }

}
