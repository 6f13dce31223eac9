/*
 * Registers a member by POST on the members endpoint with mobile, password and verification code;
 * the reply is parsed as SignInResponse, the type SignInRequest also returns.
 */
package com.bratarel.loginlib.api.request;

import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.request.RequestModel;
import com.bratarel.loginlib.model.response.SignInResponse;

/**
 * 注册，成功后按登录结果返回会话。
 */
public class RegisterRequest extends SessionIdHeaderRequest<SignInResponse> {

    public RegisterRequest(String mobile, String password, String veriCode, ApiCallback<SignInResponse> callback) {
        super(Method.POST, SDKApiClient.getAbsoluteUrl(SDKApiClient.ApiConstants.MEMBERS),
                new Register(mobile, password, veriCode), SignInResponse.class, callback);
    }

    /**
     * JSON body with the same three fields as PasswordRecovery, sent to a different endpoint.
     */
    static class Register implements RequestModel {
        public String mobile;
        public String password;
        public String veriCode;

        Register(String mobile, String password, String veriCode) {
            this.mobile = mobile;
            this.password = password;
            this.veriCode = veriCode;
        }
    }
}
