/*
 * Keeps only the response's data field, read when the event is built; a null response throws
 * NullPointerException.
 */
package com.bratarel.loginlib.event;

import com.bratarel.loginlib.model.response.SignInResponse;

/**
 * 登录（包括匿名登录、注册后登录）成功
 */
public class SignedInEvent {
    public final SignInResponse.Data signInResponseData;

    public SignedInEvent(SignInResponse response) {
        this.signInResponseData = response.data;
    }
}
