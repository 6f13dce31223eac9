/*
 * Final step of sign-up and password recovery, where the user sets a password for a mobile already
 * verified with a code. The arguments from newInstance are read in onCreate. businessKind then
 * picks the title, the button text and the API call submitPassword makes. A text-change stream
 * maps each edit to a validity flag that enables or disables the finish button. On success,
 * sign-up posts a SignedInEvent, and both flows push SuccessFragment.
 */
package com.bratarel.loginlib.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.bratarel.loginlib.R;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.model.enums.MemberVeriCodeBusinessKind;
import com.bratarel.loginlib.model.response.PasswordRecoveriesResponse;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.model.response.SignInResponse;
import com.bratarel.loginlib.ui.widget.PasswordLayout;
import com.bratarel.loginlib.util.InputMethodUtil;
import com.bratarel.loginlib.util.StringUtils;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.Map;

import unnamed.InputPasswordFragmentBooleanAction;
import unnamed.InputPasswordFragmentCheckFunc;

public class InputPasswordFragment extends BaseUiFragment implements View.OnClickListener {

    public static final String TAG = "InputPasswordFragment";

    /**
     * Bundle keys, which must match between newInstance and onCreate.
     */
    private static final String ARG_MOBILE = "mobile";
    private static final String ARG_BUSINESS_KIND = "businessKind";
    private static final String ARG_VERICODE = "veriCode";

    private String mobile;
    private MemberVeriCodeBusinessKind businessKind;
    private String veriCode;

    private PasswordLayout passwordLayout;
    private TextView finishButton;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment InputPasswordFragment.
     */
    public static InputPasswordFragment newInstance(String mobile, MemberVeriCodeBusinessKind businessKind, String veriCode) {
        InputPasswordFragment fragment = new InputPasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOBILE, mobile);
        // The enum is stored as a Serializable and cast back in onCreate.
        args.putSerializable(ARG_BUSINESS_KIND, businessKind);
        args.putString(ARG_VERICODE, veriCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this constructor, restoring state only from the
     * argument bundle.
     */
    public InputPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, all three fields stay null. Neither businessKind branch then matches,
        // so the button click sends nothing.
        if (args != null) {
            mobile = args.getString(ARG_MOBILE);
            businessKind = (MemberVeriCodeBusinessKind) args.getSerializable(ARG_BUSINESS_KIND);
            veriCode = args.getString(ARG_VERICODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a root attaches the child to containerView and returns that root, so
        // findViewById below searches the container.
        View childView = inflater.inflate(R.layout.llloginsdk_fragment_register_third, containerView);

        passwordLayout = (PasswordLayout) childView.findViewById(R.id.passwordLayout);
        passwordLayout.setHint(R.string.llloginsdk_hint_set_password);

        finishButton = (TextView) childView.findViewById(R.id.finishClick);
        finishButton.setOnClickListener(this);

        // Any other businessKind keeps the layout's default title and button text.
        if (businessKind == MemberVeriCodeBusinessKind.SignUp) {
            navigationBar.setTitleText(R.string.llloginsdk_register);
            finishButton.setText(R.string.llloginsdk_register);
        } else if (businessKind == MemberVeriCodeBusinessKind.PasswordRecovery) {
            navigationBar.setTitleText(R.string.llloginsdk_reset_password);
            finishButton.setText(R.string.llloginsdk_finish);
        }

        // textChanges emits the current text on subscription, so the button's enabled state is set
        // immediately, not only after the first edit.
        RxTextView.textChanges(passwordLayout.getEditText())
                .map(InputPasswordFragmentCheckFunc.instance())
                .subscribe(InputPasswordFragmentBooleanAction.create(this));

        return rootView;
    }

    private static Boolean checkPassword(CharSequence sequence) {
        // Formatting with %s turns the CharSequence into a String for the validator.
        return StringUtils.isValidPassword(String.format("%s", sequence));
    }

    private void setFinishEnabled(Boolean aBoolean) {
        finishButton.setEnabled(aBoolean);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the finish button is handled. Other clicks are ignored.
        if (vid == R.id.finishClick) {
            submitPassword();
        }
    }

    private void submitPassword() {
        InputMethodUtil.hideSoftKeyboard(passwordLayout);
        // The password is trimmed before it is sent, so leading and trailing spaces are dropped.
        String password = passwordLayout.getText().toString().trim();
        if (businessKind == MemberVeriCodeBusinessKind.SignUp) {
            registerMember(password);
        } else if (businessKind == MemberVeriCodeBusinessKind.PasswordRecovery) {
            recoverPassword(password);
        }
    }

    private void registerMember(String password) {
        // On success a SignedInEvent is posted and then SuccessFragment is shown. An API status
        // code shows a fixed sign-up failure toast, and a network failure is passed to
        // ResponseErrorHandler.
        SDKApiClient.getInstance().requestPostMembers(mobile, password, veriCode, new ApiCallback<SignInResponse>() {
            @Override public void onSuccess(Map<String, String> headers, SignInResponse body) {
                handleSignInResponse(headers, body);
            }

            private void handleSignInResponse(Map<String, String> headers, SignInResponse body) {
                // The event is posted before navigating, so subscribers receive the new session as
                // the success screen opens.
                SDKEventBus.getDefault().post(new SignedInEvent(body));
                navigateToSuccess();
            }

            @Override public void onApiStatusCode(int code, Map<String, String> header, String message) {
                ToastUtil.showToast(InputPasswordFragment.this.getContext(), "注册失败!");
            }

            @Override public void onFailure(int code, Map<String, String> header, Throwable e, String message) {
                ResponseErrorHandler.showNetworkFailureToast(code, e);
            }
        });
    }

    private void recoverPassword(String password) {
        // Recovery success only navigates. The body is unused and no sign-in event is posted.
        SDKApiClient.getInstance().requestPostPasswordRecoveries(mobile, password, veriCode, new ApiCallback<PasswordRecoveriesResponse>() {
            @Override public void onSuccess(Map<String, String> headers, PasswordRecoveriesResponse body) {
                handlePasswordRecoveryResponse(headers, body);
            }

            private void handlePasswordRecoveryResponse(Map<String, String> headers, PasswordRecoveriesResponse body) {
                navigateToSuccess();
            }

            @Override public void onApiStatusCode(int code, Map<String, String> header, String message) {
                ToastUtil.showToast(InputPasswordFragment.this.getContext(), "修改密码失败！");
            }

            @Override public void onFailure(int code, Map<String, String> header, Throwable e, String message) {
                ResponseErrorHandler.showNetworkFailureToast(code, e);
            }
        });
    }

    private void navigateToSuccess() {
        // Pushed with a null back-stack name, so Back returns to this fragment.
        Fragment fragment = SuccessFragment.newInstance(businessKind);
        pushFragmentToStack(fragment, "SuccessFragment", null);
    }

    /**
     * Public static wrapper that lets classes outside this one run the private password check.
     */
    public static Boolean isPasswordValid(CharSequence sequence) {
        return checkPassword(sequence);
    }

    /**
     * Public static wrapper that lets classes outside this one toggle the private finish-button
     * state on a given instance.
     */
    public static void setFragmentFinishEnabled(InputPasswordFragment instance, Boolean aBoolean) {
        instance.setFinishEnabled(aBoolean);
    }

}
