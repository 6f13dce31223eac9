/*
 * Shows the phone-and-password sign-in screen, filling the phone from the fragment argument or,
 * failing that, from the latest saved account. Two RxBinding text streams keep mobileValid and
 * passwordValid current, and updateLoginButton enables login only when both are true. Login trims
 * the inputs, hides the keyboard and sends a sign-in request. Success finishes the host activity
 * and posts a sticky SignedInEvent, while status 423 offers the register screen. Register and
 * forgot-password both push RegisterFirstStepFragment with the current phone, differing only in
 * its boolean flag.
 */
package com.bratarel.loginlib.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.R;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.model.response.SignInResponse;
import com.bratarel.loginlib.ui.register.RegisterFirstStepFragment;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.InputMethodUtil;
import com.bratarel.loginlib.util.SDKSharedPreferencesUtil;
import com.bratarel.loginlib.util.StringUtils;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.Map;

import rx.Observable;

/**
 * 登录
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "LoginFragment";
    /**
     * Passed as the back-stack state name by openRegister and openForgetPassword when they push
     * the next screen.
     */
    public static final String BACK_STATE_NAME = "STATE_LoginFragment";

    /**
     * Creates the fragment with a null mobile, so presetMobile stays null and onCreateView falls
     * back to the saved latest account.
     */
    public static LoginFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param mobile Parameter mobile
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance(String mobile) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        // The key "mobile" must match the key read back in onCreate.
        args.putString("mobile", mobile);
        fragment.setArguments(args);
        return fragment;
    }

    private EditText mobileInput;
    private EditText passwordInput;
    private String presetMobile;
    private TextView loginButton;
    private TextView registerView;
    private TextView customerServiceView;
    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            presetMobile = getArguments().getString("mobile");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.llloginsdk_fragment_login, container, false);

        mobileInput = (EditText) view.findViewById(R.id.mobileField);
        passwordInput = (EditText) view.findViewById(R.id.passwordLayout);

        loginButton = (TextView) view.findViewById(R.id.loginClick);
        loginButton.setOnClickListener(this);

        registerView = (TextView) view.findViewById(R.id.registerSn);
        registerView.setOnClickListener(this);
        view.findViewById(R.id.forgetPassword).setOnClickListener(this);
        customerServiceView = (TextView) view.findViewById(R.id.customerService);
        // The customer-service label and phone number string are joined with three spaces into one
        // text.
        String customerServiceText = getString(R.string.llloginsdk_customer_service) + "   "
                + getString(R.string.llloginsdk_phone_number);
        customerServiceView.setText(customerServiceText);
        customerServiceView.setOnClickListener(this);
        // A preset phone takes priority over the saved account. When either one fills the field,
        // focus moves straight to the password.
        if (!TextUtils.isEmpty(presetMobile)) {
            mobileInput.setText(presetMobile);
            passwordInput.requestFocus();
        } else {
            String mobileline = SDKSharedPreferencesUtil.getLatestAccount(
                    LoginLibrary.getInstance().getApplicationContext());
            if (!TextUtils.isEmpty(mobileline)) {
                mobileInput.setText(mobileline);
                passwordInput.requestFocus();
            }
        }
        // RxBinding emits the current text as soon as it is subscribed, so validation and button
        // state run once at once for any prefilled phone, not only after the first edit.
        Observable<CharSequence> mobileTextChanges = RxTextView.textChanges(mobileInput);
        // For each change, the text becomes a pair (length is 11, format passes), the tip may be
        // shown, and the pair is reduced to one flag. For example, an 11-character string that
        // fails isMobileNO gives (true, false): a toast is shown and mobileValid becomes false.
        mobileTextChanges.map(LoginFragment::validateMobile)
                .doOnNext(this::onMobileValidated)
                .map(LoginFragment::isPairBothTrue)
                .subscribe(this::setMobileValid);
        // The password counts as valid once it holds one or more characters. The count is taken
        // before trimming, while submitLogin trims before sending.
        RxTextView.textChanges(passwordInput)
                .map(LoginFragment::getTextLengthBoxed)
                .map(LoginFragment::isAtLeastOne)
                .subscribe(this::setPasswordValid);

        return view;
    }

    public static Pair<Boolean, Boolean> validateMobile(CharSequence s) {
        //第一个参数是长度是否合法
        //第二个参数是手机格式是否合法
        return Pair.create(s.length() == 11, StringUtils.isMobileNO(String.format("%s", s)));
    }

    public void onMobileValidated(Pair<Boolean, Boolean> valid) {
        showMobileFormatTip(valid);
    }

    public static Boolean isPairBothTrue(Pair<Boolean, Boolean> x) {
        return x.first && x.second;
    }

    /**
     * Stores the mobile flag and re-evaluates the button. setPasswordValid does the same for the
     * password, so either stream can enable or disable login.
     */
    public void setMobileValid(Boolean valid) {
        mobileValid = valid;
        updateLoginButton();
    }

    public static Integer getTextLengthBoxed(CharSequence s) {
        return s.length();
    }

    public static Boolean isAtLeastOne(Integer length) {
        return length >= 1;
    }

    public void setPasswordValid(Boolean valid) {
        passwordValid = valid;
        updateLoginButton();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Register and forgot-password both open RegisterFirstStepFragment.
        int id = v.getId();
        if (id == R.id.loginClick) {
            submitLogin();
        } else if (id == R.id.registerSn) {
            openRegister();
        } else if (id == R.id.forgetPassword) {
            openForgetPassword();
        } else if (id == R.id.customerService) {
            DialogUtil.showCustomerServiceDialog(getActivity());
        }

    }

    /**
     * 登陆操作
     */
    private void submitLogin() {
        // Both values are trimmed, so surrounding spaces never reach the sign-in request.
        String mobileNo = mobileInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        InputMethodUtil.hideSoftKeyboard(passwordInput);
        attemptLogin(mobileNo, password);
    }

    /**
     * 注册
     */
    private void openRegister() {
        String mobileNo = mobileInput.getText().toString().trim();
        // true selects the registration flow. openForgetPassword passes false to the same
        // fragment.
        RegisterFirstStepFragment fragment = RegisterFirstStepFragment.newInstance(mobileNo, true);
        pushFragmentToStack(fragment, "RegisterFirstStepFragment", BACK_STATE_NAME);
    }

    /**
     * 忘记密码
     */
    private void openForgetPassword() {
        String mobileNo = mobileInput.getText().toString().trim();
        RegisterFirstStepFragment fragment = RegisterFirstStepFragment.newInstance(mobileNo, false);
        pushFragmentToStack(fragment, "RegisterFirstStepFragment", BACK_STATE_NAME);
    }

    private void attemptLogin(final String mobile, final String password) {
        // Every callback branch below dismisses this loading dialog, so each outcome clears it.
        DialogUtil.showLoadingDialog(getActivity());
        SDKApiClient.getInstance().requestSignIn(mobile, password,
                new ApiCallback<SignInResponse>() {
                    @Override
                    public void onSuccess(Map<String, String> headers,SignInResponse response) {
                        onSignInSucceeded(headers,response);
                    }

                    //登录成功回调
                    void onSignInSucceeded(Map<String, String> headers, SignInResponse response) {
                        DialogUtil.dismisLoading();
                        // The activity is finished before the event is posted. Because the event
                        // is sticky, a subscriber that registers after this post still receives
                        // the SignedInEvent carrying the response.
                        getActivity().finish();
                        SDKEventBus.getDefault().postSticky(new SignedInEvent(response));
                    }

                    @Override
                    public void onApiStatusCode(int code, Map<String, String> headers, String msg) {
                        DialogUtil.dismisLoading();
                        // Status 423 shows a dialog whose button calls openRegister with the phone
                        // currently in the field. Every other status goes to the shared toast
                        // handler.
                        if (code == 423) {
                            DialogUtil.showGrayOrangeHintDialog(getActivity(),
                                    getString(R.string.llloginsdk_register_tip3),
                                    getString(R.string.llloginsdk_register_tip3_1),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openRegister();
                                        }
                                    });
                        } else {
                            ResponseErrorHandler.showApiStatusToast(code, msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Map<String, String> headers, Throwable exception,
                                          String errString) {
                        DialogUtil.dismisLoading();
                        //网络问题
                        ResponseErrorHandler.showNetworkFailureToast(statusCode, exception);
                    }
                });
    }

    private void showMobileFormatTip(Pair<Boolean, Boolean> valid) {
        // The toast appears only when the length is exactly 11 but the format check fails, so
        // shorter input stays silent while the user types.
        if (valid.first && !valid.second) {
            ToastUtil.showToast(getActivity(), R.string.llloginsdk_register_tip0);
        }
    }

    /**
     * Both flags start false, so the login button stays disabled until each stream has reported a
     * valid value.
     */
    private boolean mobileValid;
    private boolean passwordValid;

    private void updateLoginButton() {
        loginButton.setEnabled(mobileValid && passwordValid);
    }
}
