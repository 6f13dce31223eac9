/*
 * Posts a mobile number, a new password and a verification code to the password-recoveries
 * endpoint. It extends ApiRequest directly, so unlike the other requests shown here it does not go
 * through SessionIdHeaderRequest.
 */
package com.bratarel.loginlib.api.request;

import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.request.RequestModel;
import com.bratarel.loginlib.model.response.PasswordRecoveriesResponse;

/**
 * 忘记密码：凭验证码设置新密码。
 */
public class PasswordRecoveriesRequest extends ApiRequest<PasswordRecoveriesResponse> {

    public PasswordRecoveriesRequest(String mobile, String password, String veriCode,
                                     ApiCallback<PasswordRecoveriesResponse> callback) {
        super(Method.POST, SDKApiClient.getAbsoluteUrl(SDKApiClient.ApiConstants.PASSWORD_RECOVERIES),
                new PasswordRecovery(mobile, password, veriCode), PasswordRecoveriesResponse.class, callback);
    }

    /**
     * Request body; Gson writes the public fields under their own names, giving the JSON keys
     * mobile, password and veriCode.
     */
    static class PasswordRecovery implements RequestModel {
        public String mobile;
        public String password;
        public String veriCode;

        PasswordRecovery(String mobile, String password, String veriCode) {
            this.mobile = mobile;
            this.password = password;
            this.veriCode = veriCode;
        }
    }
}
