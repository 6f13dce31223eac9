/*
 * Changes a password by PUT on the password endpoint through SessionIdHeaderRequest, sending the
 * current, new and confirmation passwords as a JSON body.
 */
package com.bratarel.loginlib.api.request;

import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.request.RequestModel;
import com.bratarel.loginlib.model.response.PasswordResponse;

/**
 * 修改当前会员的密码。
 */
public class PasswordRequest extends SessionIdHeaderRequest<PasswordResponse> {

    /**
     * Nothing here compares newPassword with conPassword; both are sent as given.
     */
    public PasswordRequest(String currentPassword, String newPassword, String conPassword,
                           ApiCallback<PasswordResponse> callback) {
        super(Method.PUT, SDKApiClient.getAbsoluteUrl(SDKApiClient.ApiConstants.PASSWORD),
                new Password(currentPassword, newPassword, conPassword), PasswordResponse.class, callback);
    }

    /**
     * Request body; Gson writes the fields under their own names, so the server receives
     * currentPassword, newPassword and conPassword.
     */
    static class Password implements RequestModel {
        public String currentPassword;
        public String newPassword;
        public String conPassword;

        Password(String currentPassword, String newPassword, String conPassword) {
            this.currentPassword = currentPassword;
            this.newPassword = newPassword;
            this.conPassword = conPassword;
        }
    }
}
