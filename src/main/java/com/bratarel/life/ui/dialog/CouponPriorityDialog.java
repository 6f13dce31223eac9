/*
 * Shows a frameless dialog where the user chooses which coupons are spent first: text_top for
 * MaxAmount, text_bottom for ToExpire. When the view is created, it asks the attached callback for
 * the current priority and pre-checks the matching button. Picking a button sends that code to the
 * server through ApiClient as a PUT. The dialog shows a success toast and calls
 * couponPriorityChanged only after the server accepts the change. setCouponPriorityCallback must
 * be called before the view is created, or no button starts checked.
 */
package com.bratarel.life.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.api.callback.CouponPriorityCallback;
import com.bratarel.life.model.request.PriorityModel;
import com.bratarel.life.model.response.CouponResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.ToastUtil;

import java.util.Map;

/**
 * 优先使用哪张优惠券
 */

public class CouponPriorityDialog extends DialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup radioGroup;
    private CouponPriorityCallback callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.LLLoginSDK_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_priority_dialog, null);
        view.findViewById(R.id.common_close_dialog).setOnClickListener(this);
        radioGroup = (RadioGroup) view.findViewById(R.id.radio);
        // The change listener is attached only after this initial check, so pre-selecting the
        // saved priority does not trigger a save request.
        if (callback != null) {
            checkPriority(callback.getCurrentPriority());
        }
        radioGroup.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_close_dialog:
                dismiss();
                break;
        }
    }

    private void savePriority(final String priority) {
        // This local variable shadows the callback field, which is why the field is reached
        // through CouponPriorityDialog.this below.
        ApiCallback<ResponseModel> callback = new ApiCallback<ResponseModel>() {

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String content) {
                // On failure or an error status, the server text is shown and the radio selection
                // is not reverted, so the screen can then differ from the saved priority.
                ToastUtil.showToast(getActivity(), content);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> headers, String domainMessage) {
                ToastUtil.showToast(getActivity(), domainMessage);
            }

            @Override
            public void onSuccess(Map<String, String> headers, ResponseModel response) {
                ToastUtil.showToast(getActivity(), R.string.coupon_modify_success);
                if (CouponPriorityDialog.this.callback != null) {
                    CouponPriorityDialog.this.callback.couponPriorityChanged(priority);
                }
            }
        };

        PriorityModel model = new PriorityModel(priority);
        // The dialog itself serves as the request tag.
        ApiClient.requestPutCouponPriority(this, callback, model);
    }

    /**
     * A null or unknown priority leaves every button unchecked.
     */
    private void checkPriority(String priority) {
        if (CouponResponse.CouponPriority.MAX_AMOUNT.equals(priority)) {
            radioGroup.check(R.id.text_top);
        } else if (CouponResponse.CouponPriority.TO_EXPIRE.equals(priority)) {
            radioGroup.check(R.id.text_bottom);
        }
    }

    public void setCouponPriorityCallback(CouponPriorityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup calls this only when the checked button changes, so tapping the already
        // checked option sends nothing.
        switch (checkedId) {
            case R.id.text_top:
                savePriority(CouponResponse.CouponPriority.MAX_AMOUNT);
                break;
            case R.id.text_bottom:
                savePriority(CouponResponse.CouponPriority.TO_EXPIRE);
                break;
        }
    }
}
