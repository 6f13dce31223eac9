/*
 * Lists the user's delivery addresses in one of two modes chosen by the launch extra: display mode
 * only browses, while select mode hands a chosen address back to the caller when the activity
 * finishes. onCreate wraps the list in a RequestStatusLayout, wires the list and its adapter
 * callbacks, then starts the first load. Edits and creations go to EditAddressActivity under
 * requestCodeEdit, and onActivityResult reloads the list when an edit or delete comes back.
 * selectedAddress is shared state: an item click sets it, each successful load re-points it at the
 * fresh object with the previous id, and finish returns it.
 */
package com.bratarel.life.ui.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.model.response.DefaultAddressResponse;
import com.bratarel.life.ui.adapter.AddressListAdapter;
import com.bratarel.life.ui.recyclerview.DividerLineItemDecoration;
import com.bratarel.life.util.GlobalStuff;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Iterator;
import java.util.Map;

/**
 * 收货地址管理Activity
 */
public class AddressListActivity extends BaseUiActivity {
    /**
     * Request code used for every EditAddressActivity launch from this screen; onActivityResult
     * only reacts to results that carry it.
     */
    private static final int requestCodeEdit = GlobalStuff.getFreshInt();
    public static final int RESULT_CODE_UPDATE_SELECTED_ADDRESS = 2;
    public static final String INTENT_KEY_RESULT_UPDATE_SELECTED = "result_update_selected";
    public static final int ADDRESS_USAGE_DISPLAY = 0;
    public static final int ADDRESS_USAGE_SELECT = 1;

    /**
     * Source retention means this annotation only guides lint checks on which ints may go into
     * addressUsage; nothing checks the value at run time.
     */
    @IntDef(value = {ADDRESS_USAGE_DISPLAY, ADDRESS_USAGE_SELECT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AddressUsage {
    }

    private
    @AddressUsage
    int addressUsage;
    private RequestStatusLayout statusLayout;
    private PullToRefreshRecyclerView refreshView;
    private AddressListAdapter addressAdapter;

    /**
     * Id of the address chosen before this screen opened; it is 0 when the extra is absent, as in
     * display mode.
     */
    private long previousSelectedId;
    private AddressListResponse.Address selectedAddress;

    public static void launchFrom(Context context) {
        Intent i = new Intent(context, AddressListActivity.class);
        i.putExtra("address_usage", ADDRESS_USAGE_DISPLAY);
        context.startActivity(i);
    }

    /**
     * In select mode the caller receives RESULT_CODE_UPDATE_SELECTED_ADDRESS in onActivityResult,
     * with the chosen address under INTENT_KEY_RESULT_UPDATE_SELECTED.
     */
    public static void launchFromForResult(Activity context,
                                           long previousSelected,
                                           int requestCode) {
        Intent i = new Intent(context, AddressListActivity.class);
        i.putExtra("previous_selected", previousSelected);
        i.putExtra("address_usage", ADDRESS_USAGE_SELECT);
        context.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addressUsage = getIntent().getIntExtra("address_usage", ADDRESS_USAGE_DISPLAY);
        previousSelectedId = getIntent().getLongExtra("previous_selected", 0);
        statusLayout = new RequestStatusLayout(getContext());
        statusLayout.setNormalLayoutRes(R.layout.pull_to_refresh_recycler_view);
        // The status layout's back control closes through finish, so in select mode it also
        // returns the current selection.
        statusLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusLayout.setOnRefreshClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button and the first load pass request code 2, while pull-to-refresh
                // passes 1; loadAddresses forwards that code to setStateLoading and to the error
                // handlers.
                loadAddresses(2);
            }
        });
        setContentView(statusLayout);
        setupList(statusLayout);
        NavigationBarUtil.setTitleText(this, R.string.title_address_management);
        loadAddresses(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddressListActivity.requestCodeEdit) {
            // Any other result code from the editor leaves the list as it is.
            switch (resultCode) {
                case EditAddressActivity.RESULT_CODE_ADDRESS_EDITED:
                case EditAddressActivity.RESULT_CODE_ADDRESS_DELETED:
                    loadAddresses(2);
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // Every exit in select mode sets a result, even when no address was clicked or matched the
        // previous id; in that case the extra holds null.
        if (addressUsage == ADDRESS_USAGE_SELECT) {
            Intent intent = new Intent();
            intent.putExtra(INTENT_KEY_RESULT_UPDATE_SELECTED, selectedAddress);
            setResult(RESULT_CODE_UPDATE_SELECTED_ADDRESS, intent);
        }
        super.finish();
    }

    private void setupList(View view) {
        refreshView = (PullToRefreshRecyclerView) view.findViewById(R.id.scroll_view);
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                reloadAddresses();
            }
        });

        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        RecyclerView recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerLineItemDecoration(getContext(), R.drawable.grid_item_decoration_address));

        // The adapter's editing flag is true only in select mode, and it also gets
        // previousSelectedId.
        boolean isEditing = addressUsage == ADDRESS_USAGE_SELECT;
        addressAdapter = new AddressListAdapter(getContext(), isEditing, previousSelectedId, new AddressListAdapter.EditAddressListener() {
            @Override
            public void onEditAddress(AddressListResponse.Address address) {
                // An address is deletable only when it is neither the default nor the one chosen
                // before this screen opened; for example, with previousSelectedId 7, address 7
                // opens without a delete button even when it is not the default.
                boolean isDeletable = !address.isDefault && address.id != previousSelectedId;
                EditAddressActivity.launchEditAddressForResult(AddressListActivity.this, requestCodeEdit, address, isDeletable);
            }

            @Override
            public void onAddNewAddress() {
                // The purpose is read from this activity's own intent. Neither launch helper here
                // puts that extra, so it falls back to CREATE_PURPOSE_DISPLAY unless the starting
                // intent carried it.
                @EditAddressActivity.CreatePurpose
                int createPurpose = getIntent().getIntExtra(
                        EditAddressActivity.INTENT_KEY_CREATE_PURPOSE, EditAddressActivity.CREATE_PURPOSE_DISPLAY);
                EditAddressActivity.launchCreateAddressForResult(AddressListActivity.this, requestCodeEdit, createPurpose);
            }

            @Override
            public void onResetDefaultAddress(final AddressListResponse.Address newDefault, final AddressListResponse.Address oldDefault) {
                showLoading();
                ApiClient.requestPostMembersAddressDefault(AddressListActivity.this.toString(), new ApiCallback<DefaultAddressResponse>() {
                    @Override
                    public void onSuccess(Map<String, String> paramMap, DefaultAddressResponse response) {
                        hideLoading();
                        // On success the flags are swapped on the adapter's existing objects and
                        // the list is redrawn, with no reload from the server. oldDefault may be
                        // null when no address was the default before.
                        newDefault.isDefault = true;
                        if (oldDefault != null) {
                            oldDefault.isDefault = false;
                        }
                        addressAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Map<String, String> paramMap, Throwable error, String msg) {
                        ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
                        hideLoading();
                    }

                    @Override
                    public void onApiStatusCode(int statusCode, Map<String, String> paramMap, String msg) {
                        ResponseErrorHandler.showApiStatusToast(statusCode, msg);
                        hideLoading();
                    }
                }, newDefault.id);
            }

            @Override
            public void onItemClicked(AddressListResponse.Address address) {
                // Tapping an item picks it and closes the screen at once, so finish returns this
                // address.
                selectedAddress = address;
                finish();
            }
        });
        recyclerView.setAdapter(addressAdapter);
    }

    private void hideLoading() {
        // Ends both the pull-to-refresh spinner and the loading dialog, so every callback can call
        // it whichever one started the request.
        refreshView.onRefreshComplete();
        DialogUtil.dismissLoadingDialog();
    }

    private void showLoading() {
        DialogUtil.showLoadingDialog(getContext());
    }

    private void reloadAddresses() {
        loadAddresses(1);
    }

    /**
     * requestCode is only passed through to the status layout and the error handlers, which lets
     * the first load and a pull-to-refresh be reported differently.
     */
    private void loadAddresses(final int requestCode) {
        statusLayout.setStateLoading(requestCode);
        ApiClient.requestGetAddressList(AddressListActivity.this.toString(), false, new ApiCallback<AddressListResponse>() {
            @Override
            public void onSuccess(Map<String, String> paramMap, AddressListResponse response) {
                hideLoading();
                statusLayout.setStateNormal();
                // Clearing before setData replaces the list instead of appending to it on each
                // refresh.
                addressAdapter.clear();
                addressAdapter.setData(response.data);

                if (!ListUtil.isEmpty(response.data)) {
                    // Re-points selectedAddress at the freshly loaded object with the same id, so
                    // an edited address is what finish returns. If no address matches,
                    // selectedAddress keeps its earlier value.
                    for (AddressListResponse.Address address : response.data) {
                        if (address.id == previousSelectedId) {
                            selectedAddress = address;
                            break;
                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Map<String, String> paramMap, Throwable error, String msg) {
                hideLoading();
                ResponseErrorHandler.handleNetworkFailureError(statusCode, error, requestCode, statusLayout);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> paramMap, String msg) {
                hideLoading();
                ResponseErrorHandler.handleApiStatusError(statusCode, msg, requestCode, statusLayout);
            }
        });
    }
}
