/*
 * Subclasses implement only the two sign-out methods, since onSuccess and onApiStatusCode are
 * forwarded here; onFailure stays abstract, so network and parse errors still arrive through the
 * base signature.
 */
package com.bratarel.loginlib.api.callback;

import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.SignOutResponse;

import java.util.Map;

/**
 * 登出回调：成功转给 onSignOutSuccess，业务状态码转给 onSignOutFailure。
 */
public abstract class SignOutCallback extends ApiCallback<SignOutResponse> {

    public abstract void onSignOutSuccess(Map<String, String> headers, SignOutResponse response);

    public abstract void onSignOutFailure(int errorCode, String errorMessage);

    @Override
    public void onSuccess(Map<String, String> headers, SignOutResponse response) {
        onSignOutSuccess(headers, response);
    }

    @Override
    public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String message) {
        // The business status code is handed on as errorCode.
        onSignOutFailure(apiStatusCode, message);
    }
}
