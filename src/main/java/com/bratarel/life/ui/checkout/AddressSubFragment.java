/*
 * Checkout section that shows either the chosen shipping address or an edit form, switching
 * between the two in a ViewSwitcher. Address requests go through loadAddressList, whose callback
 * is built with this fragment. onEvent takes an AddressEvent, updates the view and the stored
 * address, and posts an AddressUpdateEvent on the default EventBus. Registration on SDKEventBus
 * happens in onCreate and is undone in onDestroy.
 */
package com.bratarel.life.ui.checkout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.event.AddressUpdateEvent;
import com.bratarel.life.model.EventBus.AddressEvent;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;
import com.bratarel.life.ui.widget.DefaultAddressView;
import com.bratarel.life.ui.widget.EditAddressView;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DialogUtil;

import de.greenrobot.event.EventBus;

import unnamed.DefaultAddressClickListener;
import unnamed.EditAddressActionListener;
import unnamed.AddressRetryClickListener;
import unnamed.AddressListResponseCallback;

public class AddressSubFragment extends BaseFragment {

    private ViewSwitcher switcher;
    private EditAddressView editView;
    private DefaultAddressView defaultView;

    /**
     * Currently chosen address; null means none, and getShippingAddressId then reports 0.
     */
    private AddressListResponse.Address address;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKEventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sub_fragment_address, null);
        switcher = (ViewSwitcher) root.findViewById(R.id.viewSwitcher);
        defaultView = (DefaultAddressView) root.findViewById(R.id.default_address_view);
        defaultView.setOnClickListener(new DefaultAddressClickListener(this));
        editView = (EditAddressView) root.findViewById(R.id.edit_address_view);
        editView.OnAddressUpdateListener(new EditAddressActionListener(this));
        // The edit form starts empty.
        editView.update(null, null);
        return root;
    }

    public long getShippingAddressId() {
        return address == null ? 0 : address.id;
    }

    public void requestGetDefaultAddress(RequestStatusLayout statusLayout) {
        loadAddressList(2, statusLayout);
    }

    /**
     * Always reloads with mode 1 and no status layout, so only the loading dialog shows progress.
     */
    public void reloadAddressesInternal(int loadMode) {
        loadAddressList(1, null);
    }


    private void loadAddressList(int loadMode, RequestStatusLayout statusLayout) {
        // Bit 0 of loadMode chooses the dialog: mode 1 gives 1 & 1 = 1 and shows it, while mode 2
        // gives 2 & 1 = 0 and relies on the status layout.
        boolean isFgShowLoadingCircle = ((loadMode & 1) == 1);
        if (isFgShowLoadingCircle) {
            DialogUtil.showLoadingDialog(getActivity());

        }

        if (statusLayout != null) {
            statusLayout.setStateLoading(loadMode);
            // The retry listener is bound to the same status layout, so a retry can show its state
            // in that layout again.
            statusLayout.setOnRefreshClickListener(new AddressRetryClickListener(this, statusLayout));
        }

        // The callback receives the dialog flag so it knows whether a dialog has to be dismissed.
        ApiClient.requestGetAddressList(this, true, new AddressListResponseCallback(this, isFgShowLoadingCircle, statusLayout, loadMode));
    }

    /**
     * 显示默认地址或者编辑地址，自动切换
     */
    private void showAddress(AddressListResponse.Address address) {
        // Child 1 is the edit form and child 0 is the default-address view; the switcher height
        // follows the measured height of the child it shows.
        if (address == null) {
            switcher.setDisplayedChild(1);
            switcher.getLayoutParams().height = editView.getMeasuredHeight();
        } else {
            switcher.setDisplayedChild(0);
            switcher.getLayoutParams().height = defaultView.getMeasuredHeight();
            // The default view is rebound only when the address id changes, so an address with the
            // same id but other changed fields is not redrawn.
            if (this.address == null || address.id != this.address.id) {
                this.address = address;
                defaultView.setAddress(this.address);
            }
        }
    }

    public void onEvent(AddressEvent event) {
        showAddress(event.address);
        // The assignment comes after showAddress so the id comparison there sees the previous
        // address; it also records a null address, which showAddress itself does not store.
        address = event.address;
        EventBus.getDefault().post(new AddressUpdateEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SDKEventBus.getDefault().unregister(this);
    }

    public void updateData(SaleOrdersDetailResponse response) {
    }

}
