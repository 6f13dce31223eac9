/*
 * Shows the address editor inside a fragment. newInstance packs an optional address into the
 * arguments under "regionId", and onCreate reads it back into the address field. onCreateView then
 * inflates the editor, picks an edit or new title from whether an address was given, and hands the
 * address and navigation bar to the editor. When the editor reports a save or a delete, the
 * fragment pops itself off the back stack and passes no result to anyone.
 */
package com.bratarel.life.ui.address;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.life.R;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.model.response.PostAddressResponse;
import com.bratarel.life.ui.widget.EditAddressView;
import com.bratarel.loginlib.ui.BaseUiFragment;

/**
 * 新增收货地址fragment
 */
public class AddAddressFragment extends BaseUiFragment {
    public static final String TAG = AddAddressFragment.class.getSimpleName();
    public static final String BACK_STATE_NAME = "STATE_" + TAG;

    private AddressListResponse.Address address;

    public static AddAddressFragment newInstance(AddressListResponse.Address address) {
        AddAddressFragment fragment = new AddAddressFragment();
        Bundle args = new Bundle();
        // A null address leaves the arguments empty, so onCreate reads null back and the screen
        // opens in create mode with the new-address title.
        if (address != null) {
            args.putParcelable("regionId", address);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public AddAddressFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            address = getArguments().getParcelable("regionId");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_add_address_layout, containerView);
        EditAddressView editView = (EditAddressView) root.findViewById(R.id.edt);
        // Checkout tips are always hidden in this fragment; only EditAddressActivity can show
        // them, and only for CREATE_PURPOSE_CHECKOUT.
        editView.hideCheckoutTips();
        if (address != null) {
            getNavigationBar().setTitleText(R.string.text_edit_add_address);
        } else {
            getNavigationBar().setTitleText(R.string.text_new_add_address);
        }
        editView.OnAddressUpdateListener(new EditAddressView.OnAddressUpdateListener() {
            @Override
            public void onAddressEdited(PostAddressResponse.Data address) {
                // Both outcomes just pop the back stack, so the saved data passed in here is not
                // used by this fragment.
                getFragmentManager().popBackStack();
            }

            @Override
            public void onAddressDeleted() {
                getFragmentManager().popBackStack();
            }
        });
        editView.update(address, navigationBar);
        return contentView;
    }


}
