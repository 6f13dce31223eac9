package com.bratarel.loginlib.ui.register;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxCompoundButton;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.bratarel.loginlib.LoginEntryActivity;
import com.bratarel.loginlib.R;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.enums.MemberVeriCodeBusinessKind;
import com.bratarel.loginlib.model.response.MemberCredentialsResponse;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.VeriCodeFragment;
import com.bratarel.loginlib.ui.article.SDKArticleActivity;
import com.bratarel.loginlib.ui.article.SDKArticleFragment;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.StringUtils;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.Map;

import unnamed.RegisterBooleanConsumer;
import unnamed.RegisterFlagConsumer;
import unnamed.RegisterPairConsumer;
import unnamed.RegisterPairMapper;
import unnamed.RegisterTextValidator;

/**
 * Shared first step for sign-up and password reset. The "registerorForgetPwd" argument picks the
 * mode, titles and server-side check outcome.
 */
public class RegisterFirstStepFragment extends BaseUiFragment implements View.OnClickListener {

    /**
     * A mobile number must be exactly this long for the length check to pass.
     */
    public static final int MAX_PHONE_LENGTH = 11;

    public static final String TAG = "RegisterFirstStepFragment";

    private EditText mobileField;
    private TextView nextButton;
    private CheckBox checkBox;

    private boolean mobileValid;
    private boolean checked;
    private boolean isRegister;

    /**
     * isRegister true means sign-up, false means password reset. A non-empty mobile is pre-filled
     * into the field.
     */
    public static RegisterFirstStepFragment newInstance(String mobile, boolean isRegister) {
        RegisterFirstStepFragment fragement = new RegisterFirstStepFragment();

        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        bundle.putBoolean("registerorForgetPwd", isRegister);
        fragement.setArguments(bundle);

        return fragement;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Inflating into containerView attaches the layout and returns containerView itself, so
        // later lookups search that container. The base fragment's root view is what gets
        // returned.
        View view = inflater.inflate(R.layout.llloginsdk_fragment_register_first, containerView);

        mobileField = (EditText) view.findViewById(R.id.mobileField);
        // Assumes arguments were set through newInstance; getArguments() is not null-checked.
        String mobile = getArguments().getString("mobile");
        if (StringUtils.isNotEmpty(mobile)) {
            mobileField.setText(mobile);
            // Puts the cursor after the pre-filled number.
            mobileField.setSelection(mobile.length());
        }

        isRegister = getArguments().getBoolean("registerorForgetPwd");

        checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        nextButton = (TextView) view.findViewById(R.id.nextClick);
        nextButton.setOnClickListener(this);

        view.findViewById(R.id.licenseView).setOnClickListener(this);

        view.findViewById(R.id.regulationView).setOnClickListener(this);

        if (this.isRegister){
            navigationBar.setTitleText(R.string.llloginsdk_register);
        } else {
            navigationBar.setTitleText(R.string.llloginsdk_reset_password);
            containerView.findViewById(R.id.licenseLayout).setVisibility(View.GONE);
        }

        // RxBinding emits the current text on subscription, so a pre-filled mobile is validated
        // and the button state set immediately.
        RxTextView.textChanges(mobileField)
                .map(RegisterTextValidator.getInstance())    // validate mobile, yield validation result like pair<lengthValid, formatValid>
                .doOnNext(RegisterPairConsumer.create(this)) // do some action whenever the mobile is validated, e.g. show tip message
                .map(RegisterPairMapper.getInstance())       // strip the validation result and leave only the valid flag here
                .subscribe(RegisterBooleanConsumer.create(this))
        ;                                                    // update states whenever the mobile is changed

        // update states whenever the checkbox is changed
        RxCompoundButton.checkedChanges(checkBox).subscribe(RegisterFlagConsumer.create(this));

        return rootView;
    }

    /**
     * Validate mobile format
     *
     * @param mobile - The mobile to check
     * @return Mobile validation result, in the form of pair<lengthValid, formatValid>
     */
    private static Pair checkMobileFormat(CharSequence mobile) {
        // validate the mobile
        boolean lengthValid = mobile.length() == MAX_PHONE_LENGTH; // 11码
        // Converts the CharSequence to a String for the format check. Example: a 10-digit input
        // gives lengthValid false, whatever its format.
        boolean formatValid = StringUtils.isMobileNO(String.format("%s", mobile));
        // yield the result for further processing
        return Pair.create(lengthValid, formatValid);
    }

    /**
     * Called after the mobile is validated
     *
     * @param validation - The mobile validation result, in the form of pair<lengthValid, formatValid>
     */
    private void onMobileValidated(Pair validation) {
        // show appropriate tip message if any
        showMobileFormatTip(validation);
    }

    /**
     * Check overall mobile validation status
     *
     * @param validation - The mobile validation result, in the form of pair<lengthValid, formatValid>
     * @return {@code true} if the mobile is in correct format
     */
    private static Boolean isMobileValid(Pair validation) {
        // Both pair elements must be Booleans, or the unchecked casts throw ClassCastException.
        return (Boolean) validation.first && (Boolean) validation.second;
    }

    /**
     * Notify overall mobile validation status changed
     *
     * @param mobileValid - The overall mobile validation status
     */
    private void setMobileValid(Boolean mobileValid) {
        // update the flag
        this.mobileValid = mobileValid;

        // update the next button status
        updateNextButton();
    }

    /**
     * Update checked status of the {@link CheckBox}
     *
     * @param checked - The checked status of the {@link CheckBox}
     */
    private void setCheckboxChecked(Boolean checked) {
        // update the flag
        this.checked = checked;

        // update the next button status
        updateNextButton();
    }

    /**
     * The button is enabled only when the box is ticked and both mobile checks pass.
     */
    private void updateNextButton() {
        // update the next button status
        nextButton.setEnabled(this.checked && this.mobileValid);
    }

    /**
     * Handle the mobile validation tip message
     *
     * @param mobileValiationResult - The mobile validation result, in the form of {@code Pair<Boolean, Boolean>}
     */
    private void showMobileFormatTip(Pair<Boolean, Boolean> mobileValiationResult) {
        // check the validation result and show appropriate tip message if necessary
        if (mobileValiationResult.first && !mobileValiationResult.second) {
            // Shown only when the length is right but the format is wrong, so no toast appears
            // while the user is still typing a shorter number.
            ToastUtil.showToast(getContext(), R.string.llloginsdk_register_tip0);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.nextClick) {
            onNextClick();
        } else if (id == R.id.licenseView) {
            openArticle((TextView) view, SDKArticleFragment.ArticleCode.UserAgreement);
        } else if (id == R.id.regulationView) {
            openArticle((TextView) view, SDKArticleFragment.ArticleCode.TermsAndConditions);
        }
    }

    private void onNextClick(){
        // Does nothing at all if the box is unchecked. The number is trimmed and rechecked for
        // format only, not length.
        if (checkBox.isChecked()) {
            final String mobile = mobileField.getText().toString().trim();

            if (!StringUtils.isMobileNO(mobile)) {
                ToastUtil.showToast(getContext(), R.string.llloginsdk_register_tip1);
            } else {
                // check if the user already registered
                checkMemberCredentials(mobile);
            }
        }
    }

    private void checkMemberCredentials(final String mobile){
        // Every callback path dismisses this loading dialog before showing anything else.
        DialogUtil.showLoadingDialog(getActivity());

        SDKApiClient.getInstance().requestMemberCredentials(mobile, new ApiCallback<MemberCredentialsResponse>() {
            @Override
            public void onSuccess(Map<String, String> headers, MemberCredentialsResponse response) {
                processCredentialsResponse(headers, response);
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable
                    throwable, String stringResponse) {
                DialogUtil.dismisLoading();
                ResponseErrorHandler.showNetworkFailureToast(statusCode, throwable);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> headers, String responseString) {
                DialogUtil.dismisLoading();
                ResponseErrorHandler.showApiStatusToast(statusCode, responseString);
            }

            public void processCredentialsResponse(Map<String, String> headers, MemberCredentialsResponse response) {
                DialogUtil.dismisLoading();
                // The answer can come after the user has left this step; there is then nothing to
                // show it on.
                if (!isAdded()) {
                    return;
                }
                // data true means the mobile already has credentials. Registering then offers
                // login, and a reset proceeds to the recovery code. With data false, a reset
                // offers sign-up, and a registration proceeds to the sign-up code.
                if (response.data) {
                    if (isRegister) {
                        DialogUtil.showGrayOrangeHintDialog(getActivity(), getString(R.string.llloginsdk_register_tip2),
                                getString(R.string.llloginsdk_register_tip2_1), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog button can be tapped after the fragment is
                                        // detached, so the activity is checked first.
                                        if (getActivity() != null) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("mobile", mobile);
                                            LoginEntryActivity.launchFrom(getActivity(), bundle);
                                        }
                                    }
                                });
                    } else {
                        openVeriCodePage(mobile);
                    }
                } else {
                    if (!isRegister) {
                        DialogUtil.showGrayOrangeHintDialog(getActivity(), getString(R.string.llloginsdk_reset_password_tip3),
                                getString(R.string.llloginsdk_reset_password_tip3_1), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reads the field's current text instead of the mobile
                                        // captured when the request was sent.
                                        VeriCodeFragment fragmentNext = VeriCodeFragment.newInstance(
                                                mobileField.getText().toString().trim(), MemberVeriCodeBusinessKind.SignUp);
                                        pushFragmentToStack(fragmentNext, "VeriCodeFragment", null);
                                    }
                                });
                    } else {
                        openVeriCodePage(mobile);
                    }
                }
            }
        });
    }

    /**
     * The verification kind follows the mode: SignUp when registering, PasswordRecovery when
     * resetting.
     */
    private void openVeriCodePage(String mobile){
        VeriCodeFragment fragmentNext;
        if (isRegister){
            fragmentNext = VeriCodeFragment.newInstance(mobile, MemberVeriCodeBusinessKind.SignUp);
        } else {
            fragmentNext = VeriCodeFragment.newInstance(mobile, MemberVeriCodeBusinessKind.PasswordRecovery);
        }
        pushFragmentToStack(fragmentNext, "VeriCodeFragment", null);
    }

    private void openArticle(TextView clickedView, SDKArticleFragment.ArticleCode articleCode){
        String weChatTitle = clickedView.getText().toString();
        // Drops the first and last characters of the clicked label, e.g. "<Terms>" becomes
        // "Terms". Labels shorter than 2 characters pass unchanged.
        if (weChatTitle.length() >= 2) {
            weChatTitle = weChatTitle.substring(1, weChatTitle.length() - 1);
        }
        SDKArticleActivity.launchFrom(getActivity(), weChatTitle, articleCode);
    }
    // ------------ accessors used by the stream callbacks ------------

    /**
     * Validate mobile format
     *
     * @param mobile - The mobile to be validated
     * @return The validation result in the form of {@code Pair<MobileLengthValid, MobileFormatValid>}
     */
    public static Pair validateMobile(CharSequence mobile) {
        // These public statics exist only so the stream callback classes can reach the private
        // validation and state methods.
        return checkMobileFormat(mobile);
    }

    /**
     * Check the overall mobile validation status
     *
     * @param mobileValidationResults - The mobile validation results, in the form of {@code Pair<MobileLengthValid, MobileFormatValid>}
     * @return {@code true} if the mobile is considered valid
     */
    public static Boolean checkMobileValid(Pair mobileValidationResults) {
        return isMobileValid(mobileValidationResults);
    }

    /**
     * Notify the instance after the mobile validation
     *
     * @param instance                - The instance to be notified
     * @param mobileValidationResults - The mobile validation results to send, in the form of {@code Pair<MobileLengthValid, MobileFormatValid>}
     */
    public static void notifyMobileValidated(RegisterFirstStepFragment instance, Pair mobileValidationResults) {
        // Only shows a tip; the enabled state is changed through notifyMobileValid.
        instance.onMobileValidated(mobileValidationResults);
    }

    /**
     * Notify the instance about the overall mobile validation status changed
     *
     * @param instance          - The instance to be notified
     * @param mobileValidStatus - The overall mobile validation status
     */
    public static void notifyMobileValid(RegisterFirstStepFragment instance, Boolean mobileValidStatus) {
        instance.setMobileValid(mobileValidStatus);
    }

    /**
     * Notify the instance about the {@link CheckBox} checked status change
     *
     * @param instance      - The instance to be notified
     * @param checkedStatus - The {@link CheckBox} checked status
     */
    public static void notifyCheckedChanged(RegisterFirstStepFragment instance, Boolean checkedStatus) {
        instance.setCheckboxChecked(checkedStatus);
    }
}
