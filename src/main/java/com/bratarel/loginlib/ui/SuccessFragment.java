/*
 * Shows a one-line success message after registration or password reset, then closes the host
 * activity on a back click or one second after the view is built. Both the text and the title come
 * from the businessKind argument. SignUp gets the register strings, and any other value, including
 * null, gets the reset-password strings. The delayed finish is posted on the content view and
 * removed in onDestroyView, so it cannot fire after that view is torn down.
 */
package com.bratarel.loginlib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratarel.loginlib.R;
import com.bratarel.loginlib.model.enums.MemberVeriCodeBusinessKind;

/**
 * 注册或重置密码成功页面
 */
public class SuccessFragment extends BaseUiFragment implements View.OnClickListener {

    public static final String TAG = "SuccessFragment";
    /**
     * Delay in milliseconds before finishRunnable closes the activity.
     */
    private static long displayDelayMillis = 1000;
    private View rootView;
    private TextView messageView;
    private MemberVeriCodeBusinessKind businessKind;

    public static SuccessFragment newInstance(MemberVeriCodeBusinessKind kind) {
        SuccessFragment fragment = new SuccessFragment();
        Bundle args = new Bundle();
        args.putSerializable("businessKind", kind);
        fragment.setArguments(args);
        return fragment;
    }

    public SuccessFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            businessKind = (MemberVeriCodeBusinessKind)
                    args.getSerializable("businessKind");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = super.onCreateView(inflater, container, savedInstanceState);
        navigationBar.setOnBackClickListener(this);
        // With attachToRoot set to true, inflate returns containerView itself, so rootView is the
        // container and the lookup below searches the attached content.
        rootView = inflater.inflate(
                R.layout.llloginsdk_fragment_success, containerView, true);

        messageView = (TextView) rootView.findViewById(R.id.llloginsdk_success_text);
        if (businessKind == MemberVeriCodeBusinessKind.SignUp) {
            navigationBar.setTitleText(R.string.llloginsdk_register);
            messageView.setText(R.string.llloginsdk_success_register);
        } else {
            navigationBar.setTitleText(R.string.llloginsdk_reset_password);
            messageView.setText(R.string.llloginsdk_success_reset_password);
        }
        rootView.postDelayed(finishRunnable, displayDelayMillis);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removing the pending runnable here stops a finish from running once the view is gone,
        // for example when the user leaves within the one-second delay.
        rootView.removeCallbacks(finishRunnable);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // A back click closes the whole host activity rather than popping this fragment.
        getActivity().finish();
    }

    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().finish();
        }
    };
}
