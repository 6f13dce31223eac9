/*
 * Lets a logged-in user apply to become a distributor by submitting a mobile number, with an
 * advertising image shown on the same screen. onCreate fills the number and user id from the
 * application's cached user info, enables or disables the submit button from canApplyDistributors,
 * and starts the ad request. Clicking submit validates the number and sends it with the stored
 * userId; on success it opens DistributorResultActivity with that number and closes this screen.
 */
package com.bratarel.life.ui.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.AdGroupsResponse;
import com.bratarel.life.model.response.DistributorResponse;
import com.bratarel.life.model.response.UserInfoResponse;
import com.bratarel.life.util.DownloadBitmap;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.StringUtils;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.Map;

public class DistributorActivity extends BaseUiActivity implements View.OnClickListener {
    private EditText mobileInput;
    private SimpleDraweeView adImageView;
    /**
     * Copied from the cached user info in onCreate and sent with the application request; it stays
     * 0 when no user info was found.
     */
    private long userId;

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, DistributorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View.inflate(this, R.layout.activity_distributor, containerView);
        mobileInput = (EditText) findViewById(R.id.edt);
        adImageView = (SimpleDraweeView) findViewById(R.id.img);
        View btnSubmit = findViewById(R.id.btn);
        btnSubmit.setOnClickListener(this);
        View noteView = findViewById(R.id.text_note);

        //set title bar
        getNavigationBar().setTitleText(getString(R.string.apply_to_distributor));

        final UserInfoResponse.UserInfo userInfo = LifeApplication.getApplication().getUserInfo();
        if (userInfo != null) {
            mobileInput.setText(userInfo.mobile);
            userId = userInfo.id;
            // When the user may not apply, the note is shown and submit is disabled, so
            // submitMobile cannot be reached from the button.
            if (!userInfo.canApplyDistributors) {
                noteView.setVisibility(View.VISIBLE);
                btnSubmit.setEnabled(false);
            } else {
                noteView.setVisibility(View.GONE);
                btnSubmit.setEnabled(true);
            }
        } else {
            // Without cached user info the user is asked to log in again and the activity closes.
            ToastUtil.showToast(this, getString(R.string.relogin));
            finish();
        }

        loadAdGroups();
    }

    private void loadAdGroups() {
        ApiClient.requestGetAdGroups(this, new ApiCallback() {
            @Override
            public void onSuccess(Map headers, ResponseModel response) {
                handleAdGroups(headers, (AdGroupsResponse) response);
            }

            // Both error paths are empty, so a failed ad request leaves the image view without
            // content and shows nothing to the user.
            @Override
            public void onFailure(int httpStatusCode, Map headers, Throwable error, String extraInfo) {
            }

            @Override
            public void onApiStatusCode(int statusCode, Map headers, String extraInfo) {
            }

            public void handleAdGroups(Map<String, String> headers, AdGroupsResponse response) {
                // Only the first ad of the first group is used; an empty list or a missing field
                // throws inside the try and is only logged, leaving the image empty. The last
                // argument is twice the common horizontal spacing in pixels.
                try {
                    new DownloadBitmap(DistributorActivity.this, new DownloadBitmap.DownloadBitmapFinish() {
                        @Override
                        public void onPostExecute(Bitmap bitmap) {
                            // The view is resized to the bitmap's own pixel width and height
                            // before the bitmap is set.
                            adImageView.getLayoutParams().width = bitmap.getWidth();
                            adImageView.getLayoutParams().height = bitmap.getHeight();
                            adImageView.setImageBitmap(bitmap);
                        }
                    }, response.data.items.get(0).ads.get(0).data.imageUrl, true, getResources().getDimensionPixelOffset(R.dimen.common_horizontal_space) * 2);

                } catch (Exception e) {
                    DebugLog.e(e.getMessage());
                }
            }
        }, buildAdParams());
    }

    private static String buildAdParams() {
        // Adds this screen's fixed version and code entries to the application's ads parameters;
        // StringUtil.mapToString turns the map into the request string.
        Map<String, Object> paramsMap = LifeApplication.getApplication().getAdsParamsMap();
        paramsMap.put("version", "3.1.0");
        paramsMap.put("code", "distributionimage");
        return StringUtil.mapToString(paramsMap);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn:
                submitMobile(mobileInput.getText().toString());
                break;
        }
    }

    private void submitMobile(final String mobile) {
        // A rejected number shows a hint toast and sends nothing, so no loading dialog is opened.
        if (!StringUtils.isMobileNO(mobile)) {
            ToastUtil.showToast(this, R.string.input_phone);
            return;
        }
        // Every outcome of the request closes this dialog: success in handleDistributorResponse,
        // both error paths through showError.
        DialogUtil.showLoadingDialog(this);
        ApiClient.requestDistributor(this, new ApiCallback() {
            @Override
            public void onSuccess(Map headers, ResponseModel response) {
                handleDistributorResponse(headers, (DistributorResponse) response);
            }

            @Override
            public void onFailure(int httpStatusCode, Map headers, Throwable error, String extraInfo) {
                showError(extraInfo);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map headers, String extraInfo) {
                showError(extraInfo);
            }

            public void handleDistributorResponse(Map<String, String> headers, DistributorResponse response) {
                DialogUtil.dismissLoadingDialog();
                // The submitted number, which the user may have edited, is what the result screen
                // shows, not the one loaded from user info.
                DistributorResultActivity.launchActivity(DistributorActivity.this, mobile);
                finish();
            }
        }, mobile, userId);
    }

    /**
     * Receives the callback's extraInfo, which becomes the toast text.
     */
    private void showError(String errorMessage) {
        DialogUtil.dismissLoadingDialog();
        ToastUtil.showToast(this, errorMessage);
    }
}
