/*
 * First screen of the password reset flow. The user enters a mobile number, and tapping next
 * pushes a VeriCodeFragment for PasswordRecovery onto the fragment stack. onCreateView lets the
 * base class build the screen, inflates the form into its containerView, and sets the navigation
 * title.
 */
package com.bratarel.loginlib.ui.password;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bratarel.loginlib.R;
import com.bratarel.loginlib.model.enums.MemberVeriCodeBusinessKind;
import com.bratarel.loginlib.ui.BaseUiFragment;
import com.bratarel.loginlib.ui.VeriCodeFragment;

public class PasswordFirstStepFragment extends BaseUiFragment implements View.OnClickListener {

    public static final String TAG = "PasswordFirstStepFragment";

    public static PasswordFirstStepFragment newInstance() {
        PasswordFirstStepFragment fragment = new PasswordFirstStepFragment();
        return fragment;
    }

    private EditText mobileField;

    private EditText captchaField;

    private ImageView captchaView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view that is returned. inflate with a non-null root returns
        // that root, so result is containerView itself and the findViewById lookups search the
        // form inside it.
        final View ret = super.onCreateView(inflater, container, savedInstanceState);
        final View result = inflater.inflate(R.layout.llloginsdk_fragment_password_first,
                this.containerView);

        mobileField = (EditText) result.findViewById(R.id.mobileField);
        captchaField = (EditText) result.findViewById(R.id.captchaField);
        captchaView = ((ImageView) result.findViewById(R.id.captchaView));

        result.findViewById(R.id.nextClick).setOnClickListener(this);
        result.findViewById(R.id.refreshCaptcha).setOnClickListener(this);

        navigationBar.setTitleText(R.string.llloginsdk_reset_password);
        // The captcha image shows a bundled drawable.
        captchaView.setImageResource(R.drawable.llloginsdk_captcha_sample);
        return ret;
    }


    @Override
    public void onClick(View v) {
        // Library R.id values are not constants, so no switch here
        int id = v.getId();
        if (id == R.id.nextClick) {
            submitMobile();
        } else if (id == R.id.refreshCaptcha) {
        }
    }


    private void submitMobile() {
        // trim removes surrounding spaces before the length check.
        final String mobile = mobileField.getText().toString().trim();

        // Only the length is checked. An 11-character string such as "12345678901" passes, and so
        // would 11 letters. A 10-character entry does nothing.
        if (mobile.length() >= 11) {
        // Pushed with the tag "VeriCodeFragment" and null as the third argument.
        pushFragmentToStack(VeriCodeFragment
                        .newInstance(mobile, MemberVeriCodeBusinessKind.PasswordRecovery),
                "VeriCodeFragment", null);
        }
    }

}
