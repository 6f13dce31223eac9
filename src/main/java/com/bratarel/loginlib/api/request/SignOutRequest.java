/*
 * Posts to the signed-out endpoint with no body; taking only a SignOutCallback means results
 * arrive as onSignOutSuccess or onSignOutFailure.
 */
package com.bratarel.loginlib.api.request;

import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.SignOutCallback;
import com.bratarel.loginlib.model.response.SignOutResponse;

/**
 * 登出当前会话，无请求体。
 */
public class SignOutRequest extends SessionIdHeaderRequest<SignOutResponse> {

    public SignOutRequest(SignOutCallback callback) {
        super(Method.POST, SDKApiClient.getAbsoluteUrl(SDKApiClient.ApiConstants.SIGNED_OUT), null,
                SignOutResponse.class, callback);
    }
}
