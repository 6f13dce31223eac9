/*
 * Lets the user attach a courier company and a tracking number to a return or exchange record,
 * then sends them to the server. The record id arrives through the launch intent. The company list
 * is fetched on the first tap of the company field and cached in a list, and that same list feeds
 * a single picker built once. A tracking number can be typed, or filled in from the camera
 * scanner, which opens only after the camera permission check passes or the permission is granted
 * in the callback. Submitting checks both fields and sends a ship request; on a 200 reply it sets
 * result code 2009 and finishes, so the detail screen reloads.
 */
package com.bratarel.life.ui.retreatexchange;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.AddLogisticsInfoSubmit;
import com.bratarel.life.model.response.ExpressCompanyResponse;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.llyscanlib.CaptureActivity;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.InputFilterFactory;
import com.bratarel.loginlib.util.ListUtil;
import com.bratarel.loginlib.util.PermissionUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Map;

public class AddLogisticsInfoActivity extends BaseUiActivity {

    /**
     * Serves as the request code when this screen is launched and as the result code set after a
     * successful submit. RetreatExchangeGoodsDetailActivity reloads only when both codes equal
     * this value.
     */
    public static final int ACTIVITY_RESULT_TAG = 2009;

    private long returnId;

    /**
     * A value of -1 means no company has been picked yet. submitLogistics treats any id of 0 or
     * below as unchosen.
     */
    private long logisticsId = -1;

    private static final String INTENT_KEY_RETURN_ID = "re_id"; // @formatter:off

    private TextView expressCompanyText;

    private EditText expressNoEdit;

    private ImageView scanImage;

    private OptionsPickerView<ExpressCompanyResponse.Data> companyPicker;

    /**
     * Refilled in place from each successful load. The click handler fetches again only while this
     * list is empty, and the picker is built from this same list object.
     */
    private ArrayList<ExpressCompanyResponse.Data> companies = new ArrayList<>();

    /**
     * The Activity passed in receives the outcome in its onActivityResult, with
     * ACTIVITY_RESULT_TAG as the request code.
     */
    public static void startActivityForResult(Activity activity, long id) {

        Intent starter = new Intent(activity, AddLogisticsInfoActivity.class);
        starter.putExtra(INTENT_KEY_RETURN_ID, id);

        activity.startActivityForResult(starter, ACTIVITY_RESULT_TAG);

    }// @formatter:on

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.inflate(getContext(), R.layout.add_logistics, containerView);

        NavigationBarUtil.setTitleText(this, "填写物流");

        // Defaults to 0 when the extra is absent. The value is sent as is in submit.id.
        returnId = getIntent().getLongExtra(INTENT_KEY_RETURN_ID, 0);

        expressCompanyText = (TextView) findViewById(R.id.express_company);

        expressCompanyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap there is no cached list, so the companies are fetched and the
                // success callback opens the picker. Later taps reuse the cached list.
                if (ListUtil.isEmpty(companies)) {
                    loadCompanies();
                } else {
                    showCompanyPicker(companies);
                }
            }
        });

        expressNoEdit = (EditText) findViewById(R.id.express_no);
        // Limits the field to what the library's letters-and-digits filter allows, at most 20
        // characters. The filters also apply to scanned text set later through setText.
        expressNoEdit.setFilters(new InputFilter[]{InputFilterFactory.numberAlphabetOnly(), new InputFilter.LengthFilter(20)});

        scanImage = (ImageView) findViewById(R.id.scaning_img);

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogistics();
            }
        });

        scanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the helper says the permission still needs checking, the request is sent and
                // capture starts later in onRequestPermissionsResult on grant. Otherwise the
                // scanner opens directly.
                if (PermissionUtil.shouldCheckSelfPermission(((Activity) getContext()), Manifest.permission.CAMERA)) {
                    PermissionUtil.requestPermission(((Activity) getContext()), Manifest.permission.CAMERA, PermissionUtil.PERMISSION_REQUEST_CODE_CAMERA);
                } else {
                    startCapture();
                }
            }
        });
    }

    private void loadCompanies() {

        DialogUtil.showLoadingDialog(this);

        ApiClient.requestGetExpressCompany(toString(), new ApiCallback() {

            void handleCompanies(Map<String, String> headers, ExpressCompanyResponse response) {
                DialogUtil.dismissLoadingDialog();
                // Clearing first means a repeated load replaces the entries instead of appending
                // duplicates.
                companies.clear();
                companies.addAll(response.data);

                showCompanyPicker(companies);
            }

            @Override
            public void onSuccess(final Map headers, final ResponseModel model) {

                handleCompanies(headers, (ExpressCompanyResponse) model);
            }

            @Override
            public void onFailure(final int statusCode, final Map headers,
                                  final Throwable throwable, final String data) {
                ResponseErrorHandler.showNetworkFailureToast(statusCode, throwable);
                DialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onApiStatusCode(int apiStatusCode, Map headers, String message) {
                ResponseErrorHandler.showApiStatusToast(apiStatusCode, message);
                DialogUtil.dismissLoadingDialog();
            }
        }, null);
    }


    /**
     * The picker is created once, from the first non-empty list; later calls only show it again.
     * It stays bound to that first list object, which loadCompanies refills in place.
     */
    private void showCompanyPicker(final ArrayList<ExpressCompanyResponse.Data> options) {

        if (companyPicker != null) {
            companyPicker.show();
        } else {

            // Checked only when the picker is first created. An empty list shows a toast and
            // leaves companyPicker null, so the next tap finds companies empty and fetches them
            // again.
            if (ListUtil.isEmpty(options)) {
                ToastUtil.showToast(getContext(), R.string.data_empty);
                return;
            }

            companyPicker = new OptionsPickerView<>(getContext());
            companyPicker.setPicker(options);
            companyPicker.setCyclic(false);
            // Preselects the first entry on the wheel.
            companyPicker.setSelectOptions(0);
            companyPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2,
                                            int options3) {
                    if (!ListUtil.isEmpty(options)) {
                        // options1 is the index on the first wheel. For example, picking the third
                        // company gives options1 = 2; that entry's name fills the field and its id
                        // becomes logisticsId.
                        ExpressCompanyResponse.Data data = options.get(options1);
                        expressCompanyText.setText(data.name);
                        logisticsId = data.id;
                    }
                }
            });
            companyPicker.show();
        }
    }

    private void submitLogistics() {
        // The company is checked before the number, so at most one hint toast appears per tap.
        if (logisticsId <= 0) {
            ToastUtil.showToast(this, R.string.choose_logistics_company_hint);
            return;
        }

        if (expressNoEdit.getText().toString().length() <= 0) {
            ToastUtil.showToast(this, R.string.input_tracking_number_hint);
            return;
        }

        AddLogisticsInfoSubmit submit = new AddLogisticsInfoSubmit();
        // The session id is read from the login library singleton at the moment of submitting.
        submit.sessionId = LoginLibrary.getInstance().getSessionId();
        submit.id = returnId;
        submit.logisticsId = logisticsId;
        submit.logisticNo = expressNoEdit.getText().toString();

        DialogUtil.showLoadingDialog(this);
        ApiClient.requestPutExchangesShip(toString(), submit, new ApiCallback<ResponseModel>() {

            @Override
            public void onSuccess(Map<String, String> headers, ResponseModel response) {
                DialogUtil.dismissLoadingDialog();
                // Only a status of 200 in the body closes the screen. Any other status that
                // reaches here dismisses the dialog and leaves the form open.
                if (response.statusCode == 200) {
                    ToastUtil.showToast(AddLogisticsInfoActivity.this, "提交成功");
                    // The result code equals the request code, so the detail screen's check of
                    // both passes and it reloads.
                    setResult(ACTIVITY_RESULT_TAG);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String rawJsonData) {
                ResponseErrorHandler.showNetworkFailureToast(statusCode, throwable);
                DialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String message) {
                ResponseErrorHandler.showApiStatusToast(apiStatusCode, message);
                DialogUtil.dismissLoadingDialog();
            }
        });
    }

    private void startCapture() {
        // Request code 101 is never checked when the result comes back; onActivityResult looks
        // only at result code 1000.
        startActivityForResult(new Intent(this, CaptureActivity.class), 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with code 1000 counts as a scan. The orderNo extra fills the field and the
        // cursor moves to its end. An exception here, for example from a null intent, is caught
        // and the field keeps its previous text.
        if(resultCode == 1000){
            try {
                expressNoEdit.setText(data.getStringExtra("orderNo"));
                expressNoEdit.setSelection(expressNoEdit.getText().toString().length());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionUtil.PERMISSION_REQUEST_CODE_CAMERA:
                // An empty grantResults array is treated the same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCapture();
                } else {
                    ToastUtil.showToast(getContext(), R.string.llloginsdk_toast_permission_camera_denied);
                }
                break;
            default:
                // Other request codes are passed on to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
