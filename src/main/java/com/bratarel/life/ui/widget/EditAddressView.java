/*
 * Form view for creating or editing a delivery address: it shows name, phone and street fields
 * plus a three-level province, city and district chooser, and saves or deletes the address through
 * the API. update() loads an existing address, fills the text fields and fetches its district so
 * all three region labels and ids are set. Region clicks fetch child regions and show them in one
 * shared picker whose selection handler uses pickerLevel to decide which level it is setting. Save
 * runs the validators in order and posts only when all pass, and results go back through
 * OnAddressUpdateListener.
 */
package com.bratarel.life.ui.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.model.response.PostAddressResponse;
import com.bratarel.life.model.response.RegionsResponse;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.ui.widget.NavigationBar;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.StringUtils;
import com.bratarel.loginlib.util.ToastUtil;
import com.bratarel.loginlib.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditAddressView extends LinearLayout implements View.OnClickListener {

    private EditText nameEdit;
    private EditText phoneEdit;
    private TextView provinceView;
    private TextView cityView;
    private TextView districtView;
    private EditText addressEdit;
    /**
     * Address being edited, or null when a new one is being created; its id and isDefault flag
     * decide delete behaviour and the save parameters.
     */
    private AddressListResponse.Address address;

    private OnAddressUpdateListener addressUpdateListener;

    /**
     * One picker instance is reused for all three region levels; its list is swapped on each show.
     */
    private OptionsPickerView picker;
    /**
     * Region lists from the most recent fetch for each level; the picker's selected index is
     * looked up in the list for the current pickerLevel.
     */
    private List<RegionsResponse.Regions> provinces, cities, districts;
    /**
     * Selected region ids, -1 meaning none chosen; a district id of -1 is what makes the city
     * check fail on save.
     */
    private long provinceId = -1, cityId = -1, districtId = -1;
    /**
     * Which region level the picker is currently showing (0 province, 1 city, 2 district), set
     * before each fetch so the selection handler reads the right list.
     */
    private int pickerLevel = -1;

    private TextView saveButton;
    private View checkoutTipsView;

    public EditAddressView(Context context) {
        super(context);
        initViews(context);
    }


    public EditAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    private void initViews(Context context) {
        View.inflate(context, R.layout.edit_address, this);
        nameEdit = ViewUtil.findViewById(this, R.id.field_name);
        phoneEdit = ViewUtil.findViewById(this, R.id.field_phone);
        addressEdit = ViewUtil.findViewById(this, R.id.field_address);
        saveButton = ViewUtil.findViewById(this, R.id.save_address);
        saveButton.setOnClickListener(this);
        findViewById(R.id.delete_address).setOnClickListener(this);
        provinceView = ViewUtil.findViewById(this, R.id.field_province);
        provinceView.setOnClickListener(this);
        cityView = ViewUtil.findViewById(this, R.id.field_city);
        cityView.setOnClickListener(this);
        districtView = ViewUtil.findViewById(this, R.id.field_prefecture);
        districtView.setOnClickListener(this);
        checkoutTipsView = ViewUtil.findViewById(this, R.id.checkout_add_address_tips);
    }

    public void showCheckoutTips() {
        if (null != checkoutTipsView) {
            checkoutTipsView.setVisibility(VISIBLE);
        }
    }

    public void hideCheckoutTips() {
        if (null != checkoutTipsView) {
            checkoutTipsView.setVisibility(GONE);
        }
    }

    public void setSaveButtonText(@StringRes int resId) {
        if (null != saveButton)
            saveButton.setText(resId);
    }

    /**
     * Exceptions from setting text are logged, not thrown, so a failed fill does not stop
     * update().
     */
    public void setTexts(String name, String phone, String address) {
        try {
            nameEdit.setText(name);
            phoneEdit.setText(phone);
            addressEdit.setText(address);
        } catch (Exception e) {
            DebugLog.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Always clears the navigation bar's right view first, so a delete action from an earlier
     * address does not linger; a default address gets no delete action.
     */
    public void update(AddressListResponse.Address address, NavigationBar navigationBar) {
        this.address = address;

        if (null != navigationBar) {
            navigationBar.removeRightView();
        }

        if (null != address) {
            if (!address.isDefault) {
                if (null != navigationBar) {
                    navigationBar.addRightView(getResources().getString(R.string.delete_address), v -> onDeleteClick(v));
                }
            }

            // Level 3 loads the address's own district by id, and the response fills all three
            // labels and ids.
            requestRegions(3, address.regionId, 0);
            setTexts(address.name, address.mobile, address.address);
        }

    }

    public void onDeleteClick(View v) {
        deleteAddress();
    }

    public String getNameInput() {
        return nameEdit.getText().toString().trim();
    }

    public String getPhoneInput() {
        return phoneEdit.getText().toString().trim();
    }

    public String getAddressInput() {
        // Line breaks are turned into blanks so the street address is sent as one line.
        return StringUtil.replaceEnterKeyWithBlank(addressEdit.getText().toString().trim());
    }

    /**
     * Each validator shows at most one toast and returns true when its input is invalid, the
     * reverse of a pass flag.
     */
    private boolean validateAddress() {
        int resId = 0;
        String address = getAddressInput();

        if (StringUtil.isEmpty(address)) {
            resId = R.string.address_save_error_address;
        } else if (address.length() >= 250) {
            resId = R.string.address_input_error_address;
        }

        return showErrorToast(resId);
    }

    private boolean validatePhone() {

        int resId = 0;

        if (StringUtil.isEmpty(getPhoneInput())) {
            resId = R.string.address_save_error_phone;
        } else if (!StringUtils.isMobileNO(getPhoneInput())) {
            resId = R.string.address_input_error_phone;
        }

        return showErrorToast(resId);
    }

    private boolean validateName() {
        int resId = 0;
        String name = getNameInput();

        if (TextUtils.isEmpty(name)) {
            resId = R.string.address_save_error_name;

        } else if (name.length() > 15) {
            resId = R.string.address_input_error_name;
        }

        return showErrorToast(resId);
    }

    private boolean validateCity() {
        int resId = 0;

        // Only the district id is checked, since choosing a new province or city resets it to -1.
        if (districtId == -1) {
            resId = R.string.address_save_error_city;
        }
        return showErrorToast(resId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.field_province:
                pickerLevel = 0;
                // Provinces are fetched once and cached; cities and districts are fetched again on
                // each click because they depend on the current parent.
                if (null == provinces) {
                    requestRegions(0, 0, 0);
                } else {
                    showPicker(extractRegionNames(provinces));
                }
                break;
            case R.id.field_city:
                pickerLevel = 1;
                // The city list needs a chosen province as its parent, so with no province
                // selected only a toast is shown.
                if (provinceId > 0)
                    requestRegions(1, 0, provinceId);
                else
                    ToastUtil.showToast(getContext(), R.string.first_select_province);
                break;
            case R.id.field_prefecture:
                pickerLevel = 2;
                if (cityId > 0) {
                    requestRegions(2, 0, cityId);
                } else {
                    ToastUtil.showToast(getContext(), R.string.first_select_city);
                }

                break;
            case R.id.save_address:
                // validateAll returns true on the first failing check, so a save is only posted
                // when every check passes.
                if (!validateAll()) {
                    submitAddress(districtId);
                }
                break;
            case R.id.delete_address:
                deleteAddress();
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing when no existing address is loaded, since there is no id to delete.
     */
    private void deleteAddress() {
        if (null != address) {
            DialogUtil.showLoadingDialog(getContext());
            ApiClient.requestDeleteRegions(getContext().toString(), getDeleteParams(), new ApiCallback<RegionsResponse>() {
                @Override
                public void onSuccess(Map<String, String> headers, RegionsResponse response) {
                    DialogUtil.dismisLoading();
                    ToastUtil.showToast(getContext(), R.string.address_delete_success);
                    if (null != addressUpdateListener) {
                        addressUpdateListener.onAddressDeleted();
                    }
                }

                @Override
                public void onFailure(int httpStatus, Map<String, String> headers, Throwable throwable, String errorResponse) {
                    ResponseErrorHandler.showNetworkFailureToast(httpStatus, throwable);
                    DialogUtil.dismisLoading();
                }

                @Override
                public void onApiStatusCode(int statusCode, Map<String, String> headers, String errorResponse) {
                    ResponseErrorHandler.showApiStatusToast(statusCode, errorResponse);
                    DialogUtil.dismisLoading();
                }
            });
        }
    }

    /**
     * Sends only the address id, e.g. {"id": 42}; with a null address the map is empty.
     */
    private String getDeleteParams() {
        Map<String, Object> map = new HashMap<>();

        if (null != address) {
            map.put("id", address.id);
        }
        return StringUtil.mapToString(map);
    }

    public interface OnAddressUpdateListener {
        void onAddressDeleted();

        void onAddressEdited(PostAddressResponse.Data data);
    }

    /**
     * Registers the callback that receives the delete and save results; it is optional and
     * null-checked before each call.
     */
    public void OnAddressUpdateListener(OnAddressUpdateListener addressUpdateListener) {
        this.addressUpdateListener = addressUpdateListener;
    }

    private boolean validateAll() {
        // Short-circuit order (name, phone, city, address) means only the first failing field's
        // toast is shown.
        return validateName() || validatePhone() || validateCity() || validateAddress();
    }

    /**
     * Shows a loading dialog that each callback dismisses. regionLevel 0 to 2 loads the children
     * of pid into the picker, and level 3 loads the single region id and fills the form from it.
     */
    private void requestRegions(final int regionLevel, long id, long pid) {
        DialogUtil.showLoadingDialog(getContext());

        ApiClient.requestGetRegionsList(getContext().toString(), new ApiCallback<RegionsResponse>() {

            @Override
            public void onSuccess(Map<String, String> headers, RegionsResponse response) {
                onRegionsLoaded(headers, response);
            }

            public void onRegionsLoaded(Map<String, String> headers, RegionsResponse response) {
                if (regionLevel == 0) {
                    provinces = response.data;
                    showPicker(extractRegionNames(provinces));
                } else if (regionLevel == 1) {
                    cities = response.data;
                    showPicker(extractRegionNames(cities));
                } else if (regionLevel == 2) {
                    districts = response.data;
                    showPicker(extractRegionNames(districts));
                } else if (regionLevel == 3) {
                    // For level 3 the first entry is taken as the requested district; it carries
                    // its parent province and city names and ids.
                    RegionsResponse.Regions pr = response.data.get(0);
                    cityView.setText(pr.cityName);
                    provinceView.setText(pr.provinceName);
                    districtView.setText(pr.name);
                    provinceId = pr.provinceId;
                    cityId = pr.cityId;
                    districtId = pr.id;
                }

                DialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onFailure(int httpStatus, Map<String, String> headers, Throwable throwable, String errorResponse) {
                ResponseErrorHandler.showNetworkFailureToast(httpStatus, throwable);
                DialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> headers, String errorResponse) {
                ResponseErrorHandler.showApiStatusToast(statusCode, errorResponse);
                DialogUtil.dismissLoadingDialog();
            }

        }, buildRegionParams(id, pid));
    }

    /**
     * A positive id fetches that one region; otherwise children of pid are fetched.
     * requestRegions(0, 0, 0) sends {"parentId": 0} for provinces, and a city request with
     * provinceId 11 sends {"parentId": 11}.
     */
    private String buildRegionParams(long id, long pid) {
        Map<String, Object> map = new HashMap<>();

        if (id > 0) {
            map.put("id", id);
        } else
            map.put("parentId", pid);

        return StringUtil.mapToString(map);
    }

    private ArrayList<String> extractRegionNames(List<RegionsResponse.Regions> list) {
        ArrayList<String> names = new ArrayList<>();

        for (RegionsResponse.Regions li : list) {
            names.add(li.name);
        }

        return names;
    }

    /**
     * An empty list shows a no-data toast instead of an empty picker.
     */
    private void showPicker(ArrayList<String> list) {
        if (ListUtil.isEmpty(list)) {
            ToastUtil.showToast(getContext(), R.string.data_empty);
        } else {
            setupPicker(list);
            picker.show();
        }
    }

    /**
     * The selection listener is attached only when the picker is first created; it reads
     * pickerLevel at selection time, so later calls just replace the list.
     */
    private void setupPicker(final ArrayList<String> list) {
        if (picker != null) {
            picker.setPicker(list);
        } else {

            picker = new OptionsPickerView<>(getContext());
            picker.setPicker(list);
            picker.setCyclic(false);
            picker.setSelectOptions(0);
            picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    if (pickerLevel == 0) {
                        long temp = provinces.get(options1).id;
                        // Choosing a different province clears the city and district ids, lists
                        // and labels, so stale children cannot be saved; picking the same province
                        // keeps them.
                        if (provinceId != temp) {
                            provinceId = temp;
                            provinceView.setText(provinces.get(options1).name);
                            cityId = -1;
                            cities = null;
                            cityView.setText(R.string.city);
                            districtId = -1;
                            districts = null;
                            districtView.setText(R.string.prefecture);
                        }


                    } else if (pickerLevel == 1) {
                        long temp = cities.get(options1).id;
                        // Choosing a different city clears only the district, keeping the chosen
                        // province.
                        if (cityId != temp) {
                            cityId = temp;
                            cityView.setText(cities.get(options1).name);
                            districtId = -1;
                            districts = null;
                            districtView.setText(R.string.prefecture);
                        }


                    } else if (pickerLevel == 2) {
                        // A failed district lookup is shown as the city error toast instead of
                        // being thrown.
                        try {
                            districtId = districts.get(options1).id;
                            districtView.setText(districts.get(options1).name);
                        } catch (Exception e) {
                            ToastUtil.showToast(getContext(), R.string.address_save_error_city);
                        }
                    }


                }
            });
        }
    }


    /**
     * A new address is posted with editingId 0 and isdefault false; an edited one keeps its id and
     * default flag, and the id decides whether the success toast says added or edited.
     */
    private void submitAddress(long districtId) {


        final boolean isdefault = (null != address && address.isDefault) ? true : false;
        final long editingId = (null != address) ? address.id : 0;

        DialogUtil.showLoadingDialog(getContext());


        ApiClient.requestPostAddress(getContext().toString(), getNameInput(), getPhoneInput(), getAddressInput(),
                isdefault, districtId, editingId, new ApiCallback<PostAddressResponse>() {
                    @Override
                    public void onSuccess(Map<String, String> headers, PostAddressResponse response) {
                        onAddressSaved(headers, response);
                    }

                    void onAddressSaved(Map<String, String> headers, PostAddressResponse response) {
                        DialogUtil.dismisLoading();

                        int resId = editingId > 0 ?
                                R.string.address_edit_success : R.string.address_add_success;

                        ToastUtil.showToast(getContext(), resId);

                        if (null != addressUpdateListener) {
                            addressUpdateListener.onAddressEdited(response.data);
                        }
                    }

                    @Override
                    public void onFailure(int httpStatus, Map<String, String> headers, Throwable throwable, String errorResponse) {
                        ResponseErrorHandler.showNetworkFailureToast(httpStatus, throwable);
                        DialogUtil.dismisLoading();
                    }

                    @Override
                    public void onApiStatusCode(int statusCode, Map<String, String> headers, String errorResponse) {
                        ResponseErrorHandler.showApiStatusToast(statusCode, errorResponse);
                        DialogUtil.dismisLoading();
                    }
                });
    }


    /**
     * A resId of 0 means no error: it returns false with no toast, otherwise it shows the message
     * and returns true.
     */
    private boolean showErrorToast(int resId) {
        if (0 != resId) {
            ToastUtil.showToast(getContext(), resId);
            return true;
        }
        return false;
    }
}
