/*
 * Posts a SignIn body to one shared sign-in URL; the three constructors differ only in which
 * SignIn factory builds the body.
 */
package com.bratarel.loginlib.api.request;

import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.request.SignIn;
import com.bratarel.loginlib.model.response.SignInResponse;

/**
 * 登录请求：账号密码登录、匿名登录或凭 sessionId 续期。
 */
public class SignInRequest extends SessionIdHeaderRequest<SignInResponse> {

    /**
     * Computed once when the class loads, so every instance posts to the same URL.
     */
    public static final String URL = SDKApiClient.getAbsoluteUrl(SDKApiClient.ApiConstants.SIGNED_IN);

    public SignInRequest(String mobile, String password, ApiCallback<SignInResponse> callback) {
        super(Method.POST, URL, SignIn.newInstance(mobile, password), SignInResponse.class, callback);
    }

    public SignInRequest(ApiCallback<SignInResponse> callback) {
        super(Method.POST, URL, SignIn.newInstance(), SignInResponse.class, callback);
    }

    /**
     * Told apart from the mobile-and-password overload only by argument count, since both take
     * Strings.
     */
    public SignInRequest(String sessionId, ApiCallback<SignInResponse> callback) {
        super(Method.POST, URL, SignIn.newInstance(sessionId), SignInResponse.class, callback);
    }
}
