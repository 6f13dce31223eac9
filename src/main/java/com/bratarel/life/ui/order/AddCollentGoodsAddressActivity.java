/*
 * Form for entering a delivery address: name, phone, street address and a region chosen through
 * three cascading province, city and district spinners. Top-level regions are requested on start,
 * and each region request passes RegionsCallback the level that should receive the result. The
 * latest city or district selection is held in regionId, and submitAddress sends it with the text
 * fields in a single PUT through ApiClient. Opened with address type 1, the form is pre-filled
 * from the serialized address passed in the intent.
 */
package com.bratarel.life.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.AddCollentAddressSubmit;
import com.bratarel.life.model.response.MembersAddressResponse;
import com.bratarel.life.model.response.RegionsResponse;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.loginlib.util.DialogUtil;

import java.util.List;

import unnamed.SaveAddressClickListener;
import unnamed.ProvinceSelectedListener;
import unnamed.PutMembersAddressCallback;
import unnamed.RegionsCallback;

public class AddCollentGoodsAddressActivity extends BaseUiActivity implements AdapterView.OnItemSelectedListener {

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    public Spinner provinceSpinner;
    public Spinner citySpinner;
    public Spinner districtSpinner;
    /**
     * Intent extra key for the serialized address used to pre-fill the form.
     */
    public static final String ADDRESSDATA = "address_data";
    /**
     * Intent extra key for the form mode; 1 pre-fills from the ADDRESSDATA extra and any other
     * value, including the default 0, leaves the form blank.
     */
    public static final String COLLENTADDRESSTYPE = "collent_address_type";
    private MembersAddressResponse.Data addressData;
    private int addressType;
    private Button saveButton;
    /**
     * Region id read from the most recently selected city or district; sent as the address region
     * on submit.
     */
    private long regionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.inflate(getContext(), R.layout.add_collect_address, containerView);
        NavigationBarUtil.setTitleText(this, "新建收货地址");
        addressData = (MembersAddressResponse.Data) getIntent().getSerializableExtra(ADDRESSDATA);
        addressType = getIntent().getIntExtra(COLLENTADDRESSTYPE, 0);
        nameEdit = (EditText) findViewById(R.id.name_edt);
        phoneEdit = (EditText) findViewById(R.id.phone_edt);
        addressEdit = (EditText) findViewById(R.id.detailed_address_edt);
        provinceSpinner = (Spinner) findViewById(R.id.address_provincial__spinner);
        citySpinner = (Spinner) findViewById(R.id.address_city_spinner);
        districtSpinner = (Spinner) findViewById(R.id.address_district_spinner);
        saveButton = (Button) findViewById(R.id.save);
        nameEdit.setText("");
        saveButton.setOnClickListener(new SaveAddressClickListener(this));
        // In mode 1 addressData must be present, since its fields are read without a null check.
        if (addressType == 1) {
            nameEdit.setText(addressData.name);
            phoneEdit.setText(addressData.mobile);
            addressEdit.setText(addressData.address);
        }
        // The province spinner has its own listener. City and district share this activity's
        // handler: a city loads its districts, and the district picked is the region saved.
        provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener(this));
        citySpinner.setOnItemSelectedListener(this);
        districtSpinner.setOnItemSelectedListener(this);

        // Parent id 0 with no id filter asks for top-level regions and tells the callback to fill
        // level 1.
        loadRegions(0, -1, 1);
    }

    public static void submitAddressFor(AddCollentGoodsAddressActivity addCollentGoodsAddressActivity) {
        addCollentGoodsAddressActivity.submitAddress();
    }

    /**
     * Reads the fields as they stand when called; there is no local validation, and the loading
     * dialog is shown before the request goes out.
     */
    private void submitAddress() {
        DialogUtil.showLoadingDialog(this);
        AddCollentAddressSubmit data = new AddCollentAddressSubmit();
        data.name = nameEdit.getText().toString();
        data.mobile = phoneEdit.getText().toString();
        data.regionId = regionId;
        data.address = addressEdit.getText().toString();
        ApiClient.requestPutMembersAddress(this, data, new PutMembersAddressCallback(AddCollentGoodsAddressActivity.this));
    }

    /**
     * nextLevel goes only to RegionsCallback, which decides which spinner the results populate.
     */
    public void loadRegions(long parentId, long id, int nextLevel) {

        ApiClient.requestGetRegions(this, new RegionsCallback(AddCollentGoodsAddressActivity.this, nextLevel), buildRegionQuery(parentId, id));
    }

    /**
     * A negative value drops that filter: (5, 7) gives "parentId=5&id=7", (-1, 7) gives "id=7",
     * and (-1, -1) falls back to "parentId=0".
     */
    private String buildRegionQuery(long parentId, long id) {
        String parentIdParams = "";
        String idParams = "";
        if (parentId >= 0) {
            parentIdParams = "parentId=" + parentId;
        }
        if (id >= 0) {
            if (parentIdParams.length() > 0) {
                idParams = "&id=" + id;
            } else {
                idParams = "id=" + id;
            }
        }
        String query = parentIdParams + idParams;
        return (query.length() > 0) ? query : "parentId=0";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each spinner's tag must hold the List of regions backing its items, in the same order,
        // or this cast and lookup fail.
        regionId = ((List<RegionsResponse.Regions>) parent.getTag()).get(position).id;
        if (parent == citySpinner) {
            // Choosing a city requests its child regions and passes level 3 for the district
            // spinner.
            loadRegions(regionId, -1, 3);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
