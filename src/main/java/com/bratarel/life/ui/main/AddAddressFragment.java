/*
 * Add-or-edit address screen. An address passed through the arguments under the key "regionId"
 * chooses the edit title and is handed to EditAddressView; without one, the screen is titled for a
 * new address. Saving finishes the host activity.
 */
package com.bratarel.life.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratarel.life.R;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.ui.widget.EditAddressView;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.ClearFocusActivity;

public class AddAddressFragment extends BaseUiFragment {
    public static final String TAG = AddAddressFragment.class.getSimpleName();

    public static final String BACK_STATE_NAME = "STATE_" + AddAddressFragment.TAG;

    public static AddAddressFragment newInstance(AddressListResponse.Address address) {
        AddAddressFragment fragment = new AddAddressFragment();
        Bundle args = new Bundle();
        // A null address leaves the key out, so onCreate reads null and the screen opens as a new
        // address.
        if(address!=null){
            args.putParcelable("regionId",address);
        }
        fragment.setArguments(args);
        return fragment;
    }

    private AddressListResponse.Address address;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            address = (AddressListResponse.Address) getArguments().getParcelable("regionId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_add_address_layout, containerView);
        EditAddressView editAddressView = (EditAddressView) v.findViewById(R.id.edt);
        if (address!=null){
            getNavigationBar().setTitleText(R.string.text_edit_add_address);
        }else {
            getNavigationBar().setTitleText(R.string.text_new_add_address);
        }
        editAddressView.setActionListener(new EditAddressView.ActionListener() {
            @Override
            public void onAddressSaved() {
                // Finishes the whole host activity rather than just popping this fragment.
                getActivity().finish();
            }
        });
        // Receives the same address that chose the title, including null.
        editAddressView.update(address);
        // The host must be a ClearFocusActivity, or this cast throws.
        editAddressView.addActivityFocus((ClearFocusActivity) getActivity());

        return view;
    }

}
