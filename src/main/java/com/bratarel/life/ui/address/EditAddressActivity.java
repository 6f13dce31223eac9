/*
 * Hosts the address editor as a full screen for creating or editing an address. The static launch
 * helpers, for an Activity or a Fragment caller, all go through startAddressEditor, which packs
 * the address, the create purpose and the delete-button flag into the intent. onCreate reads the
 * same three extras back: the purpose switches the checkout tips and the save button label, and
 * the presence of an address picks the title. The editor's callbacks end the screen with
 * RESULT_CODE_ADDRESS_EDITED plus the saved id, or with RESULT_CODE_ADDRESS_DELETED.
 */
package com.bratarel.life.ui.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.model.response.PostAddressResponse;
import com.bratarel.life.ui.widget.EditAddressView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 收货地址修改页面
 */
public class EditAddressActivity extends BaseUiActivity {
    /**
     * Result codes set by the editor callbacks in onCreate; AddressListActivity reloads its list
     * on either one.
     */
    public static final int RESULT_CODE_ADDRESS_EDITED = 2;
    public static final int RESULT_CODE_ADDRESS_DELETED = 3;
    /**
     * Package-visible, so AddressListActivity can read the same extra name from its own intent.
     */
    protected static final String INTENT_KEY_CREATE_PURPOSE = "create_purpose";
    public static final int CREATE_PURPOSE_DISPLAY = 0;
    public static final int CREATE_PURPOSE_CHECKOUT = 1;

    @IntDef(value = {CREATE_PURPOSE_DISPLAY, CREATE_PURPOSE_CHECKOUT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CreatePurpose {

    }

    /**
     * The create variants pass a null address and never show the delete button.
     */
    public static void launchCreateAddressForResult(Fragment fragment, int requestCode) {
        startAddressEditor(fragment, requestCode, null, CREATE_PURPOSE_DISPLAY, false);
    }

    public static void launchCreateAddressForResult(Fragment fragment, int requestCode, @CreatePurpose int createPurpose) {
        startAddressEditor(fragment, requestCode, null, createPurpose, false);
    }

    public static void launchCreateAddressForResult(Activity activity, int requestCode) {
        startAddressEditor(activity, requestCode, null, CREATE_PURPOSE_DISPLAY, false);
    }

    public static void launchCreateAddressForResult(Activity activity, int requestCode, @CreatePurpose int createPurpose) {
        startAddressEditor(activity, requestCode, null, createPurpose, false);
    }

    public static void launchEditAddressForResult(Fragment fragment,
                                                  int requestCode,
                                                  @NonNull AddressListResponse.Address address) {
        // Without an explicit flag, the delete button is shown for any address that is not the
        // default.
        startAddressEditor(fragment, requestCode, address, CREATE_PURPOSE_DISPLAY, !address.isDefault);
    }

    public static void launchEditAddressForResult(Fragment fragment,
                                                  int requestCode,
                                                  @NonNull AddressListResponse.Address address,
                                                  boolean isShowDeleteButton) {
        startAddressEditor(fragment, requestCode, address, CREATE_PURPOSE_DISPLAY, isShowDeleteButton);
    }

    public static void launchEditAddressForResult(Activity activity,
                                                  int requestCode,
                                                  @NonNull AddressListResponse.Address address) {
        startAddressEditor(activity, requestCode, address, CREATE_PURPOSE_DISPLAY, !address.isDefault);
    }

    public static void launchEditAddressForResult(Activity activity,
                                                  int requestCode,
                                                  @NonNull AddressListResponse.Address address,
                                                  boolean isShowDeleteButton) {
        startAddressEditor(activity, requestCode, address, CREATE_PURPOSE_DISPLAY, isShowDeleteButton);
    }


    private static void startAddressEditor(Fragment sourceComponent, int requestCode, AddressListResponse.Address address, @CreatePurpose int createPurpose, boolean isShowDeleteButton) {
        // Starting from the fragment sends the result to the fragment's own onActivityResult
        // instead of only to its activity's.
        Intent i = new Intent(sourceComponent.getActivity(), EditAddressActivity.class);
        i.putExtra("address", address);
        i.putExtra(INTENT_KEY_CREATE_PURPOSE, createPurpose);
        i.putExtra("show_delete", isShowDeleteButton);
        sourceComponent.startActivityForResult(i, requestCode);
    }

    private static void startAddressEditor(Activity sourceComponent, int requestCode, AddressListResponse.Address address, @CreatePurpose int createPurpose, boolean isShowDeleteButton) {
        Intent i = new Intent(sourceComponent, EditAddressActivity.class);
        i.putExtra("address", address);
        i.putExtra(INTENT_KEY_CREATE_PURPOSE, createPurpose);
        i.putExtra("show_delete", isShowDeleteButton);
        sourceComponent.startActivityForResult(i, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // A null address, which every create launcher passes, puts the screen in create mode.
        AddressListResponse.Address address = getIntent().getParcelableExtra("address");
        @CreatePurpose
        int createPurpose = getIntent().getIntExtra(INTENT_KEY_CREATE_PURPOSE, CREATE_PURPOSE_DISPLAY);
        // Defaults to false, so the delete control stays hidden when the extra is missing.
        boolean isShowDeleteButton = getIntent().getBooleanExtra("show_delete", false);
        setContentView(R.layout.fragment_add_address_layout);
        EditAddressView editAddressView = (EditAddressView) findViewById(R.id.edt);
        // Only CREATE_PURPOSE_CHECKOUT shows the checkout tips and the checkout label on the save
        // button; any other value gets the plain save label.
        if (CREATE_PURPOSE_CHECKOUT == createPurpose) {
            editAddressView.showCheckoutTips();
            editAddressView.setSaveButtonText(R.string.go_checkout_after_create_address);
        } else {
            editAddressView.hideCheckoutTips();
            editAddressView.setSaveButtonText(R.string.save);
        }

        if (address != null) {
            getNavigationBar().setTitleText(R.string.text_edit_add_address);
        } else {
            getNavigationBar().setTitleText(R.string.text_new_add_address);
        }
        editAddressView.OnAddressUpdateListener(new EditAddressView.OnAddressUpdateListener() {
            @Override
            public void onAddressEdited(PostAddressResponse.Data address) {
                Intent data = new Intent();
                // Only the id of the saved address is returned, under "address_id"; the caller
                // must reload to see the full address.
                data.putExtra("address_id", address.id);
                setResult(RESULT_CODE_ADDRESS_EDITED, data);
                EditAddressActivity.this.finish();
            }

            @Override
            public void onAddressDeleted() {
                // A delete returns no data intent, only the result code.
                setResult(RESULT_CODE_ADDRESS_DELETED);
                EditAddressActivity.this.finish();
            }
        });
        editAddressView.update(address, navigationBar);

        View rightView = navigationBar.getRightView();
        // The navigation bar's right view is shown or hidden by the delete flag. The null check
        // covers a bar that has no right view.
        if (rightView != null) {
            rightView.setVisibility(isShowDeleteButton ? View.VISIBLE : View.GONE);
        }
    }
}
