/*
 * Lets the user pick a province, then a city, then a prefecture, and returns the choice to the
 * caller. Each field tap sets currentLevel and fetches that level's regions by parent id, and the
 * single shared OptionsPickerView lists their names; its one listener uses currentLevel to decide
 * which list the picked index belongs to. Chosen ids live in indexProvinceId, indexCityId and
 * indexPrefectureId, and picking a new parent clears every level beneath it. Confirming sends back
 * the three shown names joined by spaces under ADDRESS and the three ids under IDS.
 */
package com.bratarel.life.pickcity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.RegionsResponse;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickCityActivity extends BaseUiActivity {

    /**
     * Extra keys used both for input in the launch Bundle and for the result Intent; IDS holds a
     * long array of province, city and prefecture ids.
     */
    public static final String IDS = "IDS";
    public static final String ADDRESS = "ADDRESS";

    @Bind(R.id.field_province)
    TextView textProvince;
    @Bind(R.id.field_city)
    TextView textCity;
    @Bind(R.id.field_prefecture)
    TextView textPrefecture;
    /**
     * The lists picker positions map into: a picked position n is read back as the n-th entry of
     * the list for the current level.
     */
    private List<RegionsResponse.Regions> cities;
    private List<RegionsResponse.Regions> prefectures;
    /**
     * 选项选择器
     **/
    private OptionsPickerView pickerView;
    /**
     * Provinces are kept after the first load and reused, while city and prefecture lists are
     * fetched again on every tap.
     */
    private List<RegionsResponse.Regions> provinces;
    /**
     * -2 for the province and -1 below it mark nothing chosen; confirmClick skips its checks only
     * while the province is still -2, and the field taps treat any id of zero or less as unset.
     */
    public long indexProvinceId = -2;
    public long indexCityId = -1;
    public long indexPrefectureId = -1;

    /**
     * 0, 1 or 2 for province, city or prefecture; set by the last field tapped and read by the
     * picker listener when an option is chosen.
     */
    private int currentLevel;
    private String addressText;

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, PickCityActivity.class);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PickCityActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Callers can pass ADDRESS and IDS in the bundle to prefill the fields and ids; the result
     * comes back to the caller under requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, Bundle bundle) {
        Intent intent = new Intent(activity, PickCityActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citypick);

        getNavigationBar().setTitleText("选择区域");
        ButterKnife.bind(this);

        // Without extras the ids keep their field defaults and no text is prefilled.
        Bundle bundle = getIntent() != null ? getIntent().getExtras() : null;
        if (bundle != null) {
            addressText = bundle.getString(ADDRESS);
            initId(bundle.getLongArray(IDS));
        }

        initView();
    }

    /**
     * A null array or one shorter than three resets all ids to the unset values; entries past
     * index 2 are ignored. Example: {5, 51, 512} sets province 5, city 51, prefecture 512.
     */
    public void initId(long[] ids) {
        if (ids == null || ids.length < 3) {
            indexProvinceId = -2;
            indexCityId = -1;
            indexPrefectureId = -1;
        } else {
            indexProvinceId = ids[0];
            indexCityId = ids[1];
            indexPrefectureId = ids[2];
        }
    }

    /**
     * Same order initId reads, so the array returned under IDS can be passed straight back in on a
     * later launch.
     */
    private long[] getSelectedIds() {
        long[] ids = new long[3];
        ids[0] = indexProvinceId;
        ids[1] = indexCityId;
        ids[2] = indexPrefectureId;
        return ids;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initView() {

        // Prefill the passed-in address
        if (!TextUtils.isEmpty(addressText)) {
            // Tokens map to fields by position: "P C D" fills all three, "P" only the province,
            // and tokens after the third are dropped.
            String[] addressGroup = addressText.split(" ");
            if (addressGroup.length > 0) {
                textProvince.setText(addressGroup[0]);
                if (addressGroup.length > 1) {
                    textCity.setText(addressGroup[1]);
                }
                if (addressGroup.length > 2) {
                    textPrefecture.setText(addressGroup[2]);
                }
            }
        }

    }


    @OnClick(R.id.field_city)
    public void field_cityClick() {
        currentLevel = 1;

        // Needs a real province id; the cities are then fetched with that province as parent.
        if (indexProvinceId <= 0) {
            ToastUtil.showToast(getContext(), R.string.first_select_province);
        } else {
            loadRegions(1, 0, indexProvinceId);
        }

    }


    @OnClick(R.id.field_province)
    public void field_provinceClick() {
        currentLevel = 0;

        // Fetched once and reused until deleteAllClick sets the list back to null.
        if (provinces == null) {
            loadRegions(0, 0, 0);
        } else {
            showPicker(getRegionNames(provinces));
        }

    }

    @OnClick(R.id.field_prefecture)
    public void field_prefectureClick() {
        currentLevel = 2;

        if (indexCityId <= 0) {
            ToastUtil.showToast(getContext(), R.string.first_select_city);
        } else {
            loadRegions(2, 0, indexCityId);
        }


    }


    @OnClick(R.id.btn_finish)
    public void confirmClick() {

        // While the province is still -2 both checks are skipped and the current texts, possibly
        // the prefilled ones, are returned as they are. Example: province 5 with city -1 shows
        // select_city; province 5, city 51, prefecture -1 shows select_area.
        if (indexCityId <= 0 && indexProvinceId != -2) {
            ToastUtil.showToast(getContext(), R.string.select_city);
        } else if (indexPrefectureId <= 0 && indexProvinceId != -2) {
            ToastUtil.showToast(getContext(), R.string.select_area);
        } else {
            // An empty field still adds its separating space, so an untouched form gives two
            // spaces.
            String address = textProvince.getText() + " " + textCity.getText() + " " + textPrefecture.getText();
            Intent intent = new Intent();
            intent.putExtra(ADDRESS, address);
            intent.putExtra(IDS, getSelectedIds());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Unlike a province change, this also drops the cached province list and blanks the prefecture
     * text instead of showing its placeholder.
     */
    @OnClick(R.id.clear_address)
    public void deleteAllClick() {
        indexCityId = -1;
        cities = null;
        textCity.setText("");

        indexPrefectureId = -1;
        prefectures = null;
        textPrefecture.setText("");

        indexProvinceId = -2;
        provinces = null;
        textProvince.setText("");

    }

    private ArrayList<String> getRegionNames(List<RegionsResponse.Regions> regions) {
        ArrayList<String> regionNames = new ArrayList<>();
        for (RegionsResponse.Regions item : regions) {
            regionNames.add(item.name);
        }
        return regionNames;
    }

    /**
     * id is 0 at every call here, so the query always filters by parentId; level is captured so
     * the response fills the list for the level that was asked for. The loading dialog shown first
     * is dismissed in each of the three callback paths.
     */
    private void loadRegions(final int level, final long id, long parentId) {
        DialogUtil.showLoadingDialog(getContext());
        ApiClient.requestGetRegionsList(getContext().toString(), new ApiCallback<RegionsResponse>() {
            @Override
            public void onSuccess(Map<String, String> requestParams, RegionsResponse model) {
                handleRegionsResponse(requestParams, model);
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String responseString) {
                ResponseErrorHandler.showNetworkFailureToast(statusCode, throwable);
                DialogUtil.dismissLoadingDialog();
            }

            public void handleRegionsResponse(Map<String, String> requestParams, RegionsResponse model) {

                if (level == 0) { //request provinces data
                    provinces = model.data; //region list
                    // A default entry is put first, so picker position 0 is that entry and the
                    // server's provinces start at position 1.
                    provinces.add(0, RegionsResponse.Regions.defaultRegions());
                    showPicker(getRegionNames(provinces));
                } else if (level == 1) { //request cities data
                    cities = model.data; //region list
                    showPicker(getRegionNames(cities));
                } else if (level == 2) { //request prefectures data
                    prefectures = model.data; //region list
                    showPicker(getRegionNames(prefectures));
                }
                DialogUtil.dismissLoadingDialog();

            }


            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> headers, String responseString) {
                ResponseErrorHandler.showApiStatusToast(statusCode, responseString);
                DialogUtil.dismissLoadingDialog();
            }
        }, buildRegionQuery(id, parentId));

    }

    /**
     * Example: id 0 and parentId 12 give a map holding only parentId=12; provinces are asked for
     * with parentId 0.
     */
    private String buildRegionQuery(long id, long parentId) {
        Map<String, Object> query = new HashMap<>();
        if (id > 0) {
            query.put("id", id);
        } else {
            query.put("parentId", parentId);
        }

        return StringUtil.mapToString(query);
    }


    private void showPicker(ArrayList<String> regionNames) {
        // With no names the picker stays hidden and the current selection is kept.
        if (ListUtil.isEmpty(regionNames)) {
            ToastUtil.showToast(getContext(), R.string.data_empty);
        } else {
            setupPicker(regionNames);
            pickerView.show();
        }
    }

    private void setupPicker(final ArrayList<String> options) {
        // The picker and its listener are built once; later calls only swap the option list, and
        // the starting position of 0 is set only at creation.
        if (pickerView != null) { //Reset picker data if already initialized
            pickerView.setPicker(options);
        } else {
            //init options picker
            pickerView = new OptionsPickerView(getContext());
            pickerView.setPicker(options);
            pickerView.setCyclic(false);
            pickerView.setSelectOptions(0);
            pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // options1 indexes the list for currentLevel, whose order matches the names
                    // built by getRegionNames.
                    if (currentLevel == 0) {
                        long provinceId = provinces.get(options1).id;

                        textProvince.setText(provinces.get(options1).name);
                        // Picking the same province again keeps the city and prefecture; a
                        // different one clears them, the city text to empty and the prefecture
                        // text to its placeholder.
                        if (indexProvinceId != provinceId) {
                            indexProvinceId = provinceId;

                            indexCityId = -1;
                            cities = null;
                            textCity.setText("");

                            indexPrefectureId = -1;
                            prefectures = null;
                            textPrefecture.setText(R.string.prefecture);
                        }

                    } else if (currentLevel == 1) {
                        long cityId = cities.get(options1).id;
                        textCity.setText(cities.get(options1).name);
                        // Only a changed city clears the prefecture.
                        if (indexCityId != cityId) {
                            indexCityId = cityId;

                            indexPrefectureId = -1;
                            prefectures = null;
                            textPrefecture.setText(R.string.prefecture);
                        }

                    } else if (currentLevel == 2) {
                        // Any exception from the lookup, such as a null list or an out-of-range
                        // position, leaves the previous prefecture in place and shows a toast.
                        try {
                            long prefectureId = prefectures.get(options1).id;
                            indexPrefectureId = prefectureId;
                            textPrefecture.setText(prefectures.get(options1).name);
                        } catch (Exception e) {
                            ToastUtil.showToast(getContext(), R.string.address_save_error_city);
                        }

                    }

                }
            });
        }
    }
}
