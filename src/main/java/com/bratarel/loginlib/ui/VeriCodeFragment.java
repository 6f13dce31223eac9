/*
 * Runs the verification-code step of registration or password reset for one phone number. On
 * creation it checks the send timestamp saved for this phone and business kind. If 120 seconds
 * have passed it requests a new code; otherwise it resumes the countdown for the remaining
 * seconds. CountdownHandler and tickCountdown share secondsLeft and re-post a message every second
 * until zero. At zero the countdown text becomes a button that requests another code. Entering six
 * characters enables next, which checks the code with the server and, on success, pushes
 * InputPasswordFragment with the phone, kind and code.
 */
package com.bratarel.loginlib.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.bratarel.loginlib.R;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.enums.MemberVeriCodeBusinessKind;
import com.bratarel.loginlib.model.response.ValidateVeriCodesResponse;
import com.bratarel.loginlib.model.response.VeriCodesResponse;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.SDKSharedPreferencesUtil;
import com.bratarel.loginlib.util.StringUtils;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 输入验证码
 */
public class VeriCodeFragment extends BaseUiFragment implements View.OnClickListener {

    public static Boolean isSixDigits(CharSequence x) {
        // Only the length is checked. The text stream in onCreateView uses this to enable the next
        // button.
        return x.length() == 6;
    }

    public void setNextEnabled(Boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    public static final String TAG = "VeriCodeFragment";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param mobile Parameter 1.
     * @return A new instance of fragment VeriCodeFragment.
     */
    public static VeriCodeFragment newInstance(String mobile, MemberVeriCodeBusinessKind kind) {
        // onCreate throws if the arguments bundle is missing, so the fragment must be built
        // through this factory.
        VeriCodeFragment fragment = new VeriCodeFragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putSerializable("businessKind", kind);
        fragment.setArguments(args);
        return fragment;
    }

    private String mobile;
    private MemberVeriCodeBusinessKind businessKind;
    private EditText veriCodeField;
    private TextView introView;
    private TextView countdownView;
    private View nextButton;

    public VeriCodeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without an arguments bundle there is no phone to send a code to, so creation fails at
        // once.
        if (args == null) {
            throw new IllegalArgumentException("need mobilenumber");
        }
        mobile = args.getString("mobile");
        businessKind = (MemberVeriCodeBusinessKind)
                args.getSerializable("businessKind");

        // For example, a code sent 45 seconds ago gives secondsLeft 75 and resumes the countdown.
        // An elapsed time of 120 seconds or more triggers a fresh request.
        long elapsedSeconds = getElapsedSeconds();
        if (elapsedSeconds >= 120) {
            requestVeriCodes(mobile, businessKind);
        } else {
            secondsLeft = (int) (120 - elapsedSeconds);
            tickCountdown();

        }
    }

    @Override
    public void onDestroy() {
        //清楚所有消息
        countdownHandler.removeCallbacksAndMessages(null);
        // Clearing every queued message first stops the per-second re-posting, so handleMessage
        // does not run after the fragment is destroyed.
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // With a root and no attach flag, inflate attaches the layout to containerView and returns
        // that container, so the lookups below search it.
        View contentView = inflater.inflate(
                R.layout.llloginsdk_fragment_register_second, containerView);
        veriCodeField = (EditText) contentView.findViewById(R.id.veriCodeField);
        introView = (TextView) contentView.findViewById(R.id.introductionView);
        countdownView = (TextView) contentView.findViewById(R.id.tv_countdown);
        nextButton = contentView.findViewById(R.id.nextClick);
        nextButton.setOnClickListener(this);
        contentView.findViewById(R.id.veriCodeNotReceived).setOnClickListener(this);
        int title = businessKind == MemberVeriCodeBusinessKind.SignUp ?
                R.string.llloginsdk_register : R.string.llloginsdk_reset_password;
        navigationBar.setTitleText(title);
        introView.setText(buildSentText());
        // The stream emits the current text immediately, so next starts disabled for an empty
        // field. It turns on at exactly six characters and off again at a seventh.
        RxTextView.textChanges(veriCodeField)
                .map(VeriCodeFragment::isSixDigits)
                .subscribe(this::setNextEnabled);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nextClick) {
            submitVeriCode();
        } else if (id == R.id.veriCodeNotReceived) {

        }
    }

    private void submitVeriCode() {
        String mode = veriCodeField.getText().toString().trim();
        // Requires at least six characters, which is a looser check than the exactly-six rule that
        // enables the button.
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(mode) && mode.length() >= 6) {
            validateVeriCode(mode);
        }
    }

    private void requestVeriCodes(final String mobile, final MemberVeriCodeBusinessKind kind) {
        DialogUtil.showLoadingDialog(getActivity());
        SDKApiClient.getInstance().requestPostVeriCodes(mobile, kind, new ApiCallback<VeriCodesResponse>() {
            @Override
            public void onSuccess(Map<String, String> headers,VeriCodesResponse response) {
                onVeriCodesSent(headers,response);
            }

            void onVeriCodesSent(Map<String, String> headers, VeriCodesResponse response) {
                DialogUtil.dismisLoading();

                ToastUtil.showToast(getContext(), R.string.llloginsdk_vercode_tip0);
                // Saving the send time per phone and kind lets a later instance resume the
                // countdown through getElapsedSeconds instead of sending again.
                SDKSharedPreferencesUtil.saveVeriCodeTimestamp(getActivity(), mobile, kind,
                        System.currentTimeMillis());
                tickCountdown();
            }

            @Override
            public void onApiStatusCode(int code,Map<String, String> headers, String msg) {
                DialogUtil.dismisLoading();
                // Codes 1, 430 and 431 are handled separately. Code 1 shows a hint and turns the
                // countdown text into a retry button, 430 toasts and starts the countdown, and 431
                // only toasts.
                if (code == 1) {
                    DialogUtil.showHintDialog(getContext(), getString(R.string.llloginsdk_vercode_tip1));
                    countdownView.setEnabled(true);
                    countdownView.setOnClickListener(v -> requestVeriCodes(mobile, kind));
                } else if (code == 430) {
                    ToastUtil.showToast(getContext(), R.string.llloginsdk_vercode_tip2);
                    tickCountdown();

                } else if (code == 431) {
                    ToastUtil.showToast(getContext(), R.string.llloginsdk_vercode_tip3);

                } else {
                    ResponseErrorHandler.showApiStatusToast(code, msg);
                }
            }

            @Override
            public void onFailure(int statusCode,
                                  Map<String, String> headers, Throwable exception, String errString) {
                DialogUtil.dismisLoading();
                ResponseErrorHandler.showNetworkFailureToast(statusCode, exception);
                // After a transport failure no countdown is running, so the countdown view goes
                // back to its request text and becomes a retry button.
                countdownView.setText(R.string.llloginsdk_vercode_text);
                countdownView.setEnabled(true);
                countdownView.setOnClickListener(v -> requestVeriCodes(mobile, kind));
            }
        });
    }

    private void validateVeriCode(final String code) {
        DialogUtil.showLoadingDialog(getActivity());

        SDKApiClient.getInstance().requestGetVeriCodes(mobile, businessKind, code,
                new ApiCallback<ValidateVeriCodesResponse>() {
                    @Override
                    public void onSuccess(Map<String, String> headers,ValidateVeriCodesResponse response) {
                        onVeriCodeValidated(headers,response);
                    }

                     void onVeriCodeValidated(Map<String, String> headers, ValidateVeriCodesResponse response) {
                        DialogUtil.dismisLoading();
                        // The validated code is handed to the password step together with the
                        // phone.
                        openInputPassword(mobile, code);
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Map<String, String> headers, Throwable exception, String errString) {
                        DialogUtil.dismisLoading();
                        ResponseErrorHandler.showNetworkFailureToast(statusCode, exception);
                    }

                    @Override
                    public void onApiStatusCode(int code,Map<String, String> headers, String msg) {
                        DialogUtil.dismisLoading();
                        ResponseErrorHandler.showApiStatusToast(code, msg);
                    }

                });


    }

    private CharSequence buildSentText() {
        // Returns an empty string when there is no phone. An 11-character number is replaced by
        // the form from StringUtils.getSafeMobileNumber, and any other length is shown as is.
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        String safeMobileNumber = mobile;
        if(mobile.length() == 11){
            safeMobileNumber = StringUtils.getSafeMobileNumber(mobile);
        }

        String hintString = getString(R.string.llloginsdk_veri_code_sent_format, safeMobileNumber);
        SpannableString ss = new SpannableString(hintString);

        // Both color spans use fixed character offsets into the formatted hint, 2 to 13 and 15 to
        // 16. Their placement therefore depends on the format string and on the length of the
        // inserted number.
        ss.setSpan(new ForegroundColorSpan(getResources().
                        getColor(R.color.llloginsdk_text_color_333333)), 2, 13,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().
                        getColor(R.color.llloginsdk_text_color_333333)), 15, 16,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return ss;
    }
    //记录秒数
    private  int secondsLeft = 120;


    /**
     * A Handler built with no arguments binds to the looper of the thread that constructs it, and
     * handleMessage then updates countdownView on that thread.
     */
    @SuppressLint("HandlerLeak")
    private  Handler countdownHandler = new VeriCodeFragment.CountdownHandler();

    /**
     * 接收handler消息，刷新输入验证码框
     */
    class CountdownHandler extends Handler {
        private CountdownHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // seconds holds the value secondsLeft had when the message was queued a second earlier.
            int seconds = msg.arg1;
            // For example, a message carrying 1 shows 1 and queues one carrying 0. The message
            // carrying 0 resets the text, enables the view and wires it to request a new code.
            if (seconds > 0) {
                countdownView.setText(String
                        .format(getString(R.string.llloginsdk_vercode_text2),
                                seconds));
                countdownView.setEnabled(false);
                tickCountdown();
            } else {
                countdownView
                        .setText(R.string.llloginsdk_vercode_text);
                countdownView.setEnabled(true);
                //Remove any pending posts of callback and sent message whose obj is token
                removeCallbacksAndMessages(null);
                // Clicking the finished countdown requests a new code for the same phone and
                // business kind.
                countdownView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestVeriCodes(mobile, businessKind);
                    }
                });
            }
        }
    }

    /**
     * Queues the current value for one second later, then counts down. When secondsLeft is 0 it is
     * first reset to 120, so the message carrying 0 leaves 119 ready for the next round. Traced
     * from 120, the messages carry 120, 119, down to 1 and then 0, and secondsLeft ends at 119.
     */
    private void tickCountdown() {
        Message msg = Message.obtain();
        msg.arg1 = secondsLeft;
        countdownHandler.sendMessageDelayed(msg, 1000);
        secondsLeft = secondsLeft == 0 ? 120 : secondsLeft;
        secondsLeft--;
    }

    private long getElapsedSeconds() {
        long sentTimestampMillis = SDKSharedPreferencesUtil
                .getVeriCodeTimestamp(getActivity(), mobile, businessKind);

        // TimeUnit truncates the elapsed milliseconds toward zero, so 119,900 ms counts as 119
        // seconds and still resumes the countdown.
        long sentDelay = System.currentTimeMillis() - sentTimestampMillis;
        return TimeUnit.MILLISECONDS.toSeconds(sentDelay);
    }

    private void openInputPassword(String mobile, String veriCode) {
        InputPasswordFragment fragment = InputPasswordFragment.
                newInstance(mobile, businessKind, veriCode);
        // The password screen is pushed with a null back-stack state name.
        pushFragmentToStack(fragment, "InputPasswordFragment", null);
    }
}
