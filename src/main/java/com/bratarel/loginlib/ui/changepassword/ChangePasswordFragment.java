/*
 * Collects an old password and the new password typed twice, then asks the server to change it.
 * Length watchers on the fields set flags that enable or disable the submit button. A click then
 * checks that the two entries match and pass StringUtils.isValidPassword before sending the
 * request. On success a toast is shown and the activity is finished; on an API or network error
 * the screen stays open for another try.
 */
package com.bratarel.loginlib.ui.changepassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.bratarel.loginlib.R;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.PasswordResponse;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.widget.PasswordLayout;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.InputMethodUtil;
import com.bratarel.loginlib.util.StringUtils;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 修改密码Fragment
 */
public class ChangePasswordFragment extends BaseUiFragment implements View.OnClickListener {
    public static final String TAG = "ChangePasswordFragment";

    private PasswordLayout oldPasswordLayout;
    private PasswordLayout passwordLayout;
    private PasswordLayout newPasswordLayout;
    private View submitButton;
    /**
     * These flags start false, so the submit button is only enabled after the watchers have
     * reported lengths.
     */
    private boolean passwordValid;
    private boolean newPasswordValid;
    private boolean passwordLengthValid;

    public ChangePasswordFragment() {
    }

    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        return changePasswordFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Because containerView is passed as root, the layout is attached to it and the returned
        // view is containerView itself, which findViewById then searches.
        View page = inflater.inflate(R.layout.llloginsdk_fragment_change_password, containerView);
        oldPasswordLayout = (PasswordLayout)page.findViewById(R.id.passwordOldLayout);
        passwordLayout = (PasswordLayout)page.findViewById(R.id.passwordLayout);
        newPasswordLayout = (PasswordLayout)page.findViewById(R.id.newPasswordLayout);
        submitButton = page.findViewById(R.id.changePasswordClick);
        submitButton.setOnClickListener(this);

        EditText passwordEditText = passwordLayout.getEditText();
        // textChanges emits the current text as soon as it is subscribed and again on each edit.
        // Each value is mapped to its length and then to length >= 6, so "abc12" gives false and
        // "abc123" gives true.
        RxTextView
                .textChanges(passwordEditText)
                .map(new Func1<CharSequence, Integer>() {
                    @Override
                    public Integer call(CharSequence charSequence) {
                        return charSequence.length();
                    }
                })
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer length) {
                        return length >= 6;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean valid) {
                        setPasswordValid(valid);
                    }
                });

        // This watches the same passwordLayout field as the chain above but stores its result in
        // passwordLengthValid.
        RxTextView
                .textChanges(passwordLayout.getEditText())
                .map(new Func1<CharSequence, Integer>() {
                    @Override
                    public Integer call(CharSequence charSequence) {
                        return charSequence.length();
                    }
                })
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer length) {
                        return length >= 6;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean valid) {
                        setPasswordLengthValid(valid);
                    }
                });

        RxTextView
                .textChanges(newPasswordLayout.getEditText())
                .map(new Func1<CharSequence, Integer>() {
                    @Override
                    public Integer call(CharSequence charSequence) {
                        return charSequence.length();
                    }
                }).map(new Func1<Integer, Boolean>() {
            @Override
            public Boolean call(Integer length) {
                return length >= 6;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean valid) {
                setNewPasswordValid(valid);
            }
        });

        navigationBar.setTitleText(R.string.llloginsdk_change_password);
        return rootView;
    }

    public void setPasswordValid(Boolean valid) {
        this.passwordValid = valid;
        updateSubmitButton();
    }

    public void setPasswordLengthValid(Boolean valid) {
        this.passwordLengthValid = valid;
        updateSubmitButton();
    }

    public void setNewPasswordValid(Boolean valid) {
        this.newPasswordValid = valid;
        updateSubmitButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the keyboard on pause keeps it from staying up when this screen leaves the
        // foreground.
        InputMethodUtil.hideSoftKeyboard(containerView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.changePasswordClick) {
            submitForm();
        }
    }

    private void updateSubmitButton() {
        // Each setter calls this after storing its flag, so the enabled state comes from the
        // stored flags and not only from the event that just fired.
        submitButton.setEnabled(passwordValid && passwordValid && newPasswordValid);
    }

    private void submitForm() {
        // All three entries are trimmed, so " abc123" and "abc123" count as equal and the trimmed
        // values are what gets sent.
        String password = passwordLayout.getText().toString().trim();
        String newPassword = newPasswordLayout.getText().toString().trim();
        String oldPassword = oldPasswordLayout.getText().toString().trim();
        InputMethodUtil.hideSoftKeyboard(oldPasswordLayout);
        // The two new-password entries must match before the rule check runs. For example,
        // "abc123" against "abc124" only shows the mismatch toast and sends nothing.
        if (newPassword.equals(password)) {
            if (StringUtils.isValidPassword(password)) {
                changePassword(oldPassword, newPassword);
            } else {
                ToastUtil.showToast(getActivity(), R.string.llloginsdk_modify_pwd_tip);
            }
        } else {
            ToastUtil.showToast(getActivity(), R.string.llloginsdk_error_again_password);
        }
    }

    private void changePassword(final String oldPassword, final String newPassword) {
        DialogUtil.showLoadingDialog(getActivity());
        // The new password is passed as both the second and third argument, and the old password
        // as the first.
        SDKApiClient.getInstance().requestChangePassword(oldPassword, newPassword, newPassword, new ApiCallback() {
            @Override
            public void onSuccess(Map headers, ResponseModel responseModel) {
                PasswordResponse passwordResponse = (PasswordResponse)responseModel;
                onPasswordChanged(headers, passwordResponse);
            }

            public void onPasswordChanged(Map<String, String> headers, PasswordResponse passwordResponse) {
                DialogUtil.dismisLoading();
                // Old and new passwords that are equal still reach the server. On success they
                // only pick a different toast text.
                if (newPassword.equals(oldPassword)) {
                    ToastUtil.showToast(getActivity(), R.string.llloginsdk_success_change_password_same);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.llloginsdk_success_change_password);
                }
                // The activity closes only on success, so the user can retry after either error
                // path below.
                getActivity().finish();
            }

            @Override
            public void onApiStatusCode(int apiStatusCode, Map headers, String businessErrorMessage) {
                DialogUtil.dismisLoading();
                // Status code 424 is reported as a wrong old password, and every other API status
                // gets the generic change-password error.
                if (apiStatusCode == 424) {
                    ToastUtil.showToast(getActivity(), R.string.llloginsdk_error_old_password);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.llloginsdk_error_change_password);
                }
            }

            @Override
            public void onFailure(int statusCode, Map headers, Throwable callbackThrowable, String businessErrorMessage) {
                // The loading dialog is dismissed on every callback path before any message is
                // shown.
                DialogUtil.dismisLoading();
                ResponseErrorHandler.showNetworkFailureToast(statusCode, callbackThrowable);
            }
        });
    }
}
