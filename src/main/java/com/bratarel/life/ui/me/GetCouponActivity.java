/*
 * Lets the user redeem a coupon code. The submit button is enabled only while the input holds
 * exactly 16 characters, and a click posts the code through ApiClient.requestPostCoupon behind a
 * loading dialog. Errors show the server's message as a toast. A success shows a dialog named
 * after the returned coupon that either closes this screen or clears the field for another code.
 */
package com.bratarel.life.ui.me;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.PostGetCouponResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.Map;

public class GetCouponActivity extends BaseUiActivity implements View.OnClickListener {
	private EditText codeInput;
	private View submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated into the base activity's containerView rather than set as the
		// whole content view.
		View.inflate(getContext(), R.layout.get_coupon_layout, containerView);
		getNavigationBar().setTitleText(R.string.get_coupon);
		codeInput = (EditText) findViewById(R.id.edt);
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enabled at exactly 16 characters only; 15 or 17 characters disable it.
				submitButton.setEnabled(s.toString().length() == 16);
			}
		});
		submitButton = findViewById(R.id.btn);
		// Starts disabled, so nothing can be sent before the watcher sees a 16-character code.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn:
				submitCoupon();
				break;
		}
	}

	private void submitCoupon() {
		// Every callback path below dismisses this loading dialog.
		DialogUtil.showLoadingDialog(this);
		ApiClient.requestPostCoupon(this, codeInput.getText().toString(),
				new ApiCallback() {
					@Override
					public void onSuccess(Map respondHeader, ResponseModel response) {
						handleResponse(respondHeader, (PostGetCouponResponse) response);
					}

					@Override
					public void onFailure(int failureType, Map respondHeader,
										  Throwable caught, String responseMessage) {
						ToastUtil.showToast(GetCouponActivity.this, responseMessage);
						DialogUtil.dismisLoading();

					}

					@Override
					public void onApiStatusCode(int statusCode, Map respondHeader,
												String responseMessage) {
						ToastUtil.showToast(GetCouponActivity.this, responseMessage);
						DialogUtil.dismisLoading();

					}

					// One dialog action finishes this activity. The other clears the input, and
					// the watcher then disables submit again because a length of 0 is not 16.
					public void handleResponse(Map<String, String> respondHeader, PostGetCouponResponse response) {
						DialogUtil.dismisLoading();
						DialogUtil.showDialogFragmentOkCancel(getSupportFragmentManager(),
								response.data.name,
								getString(R.string.back_coupon),
								getString(R.string.continue_to_change), true, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										codeInput.setText("");
									}
								});
					}

				});
	}

}
