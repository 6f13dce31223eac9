package com.bratarel.loginlib.api.request;

import android.support.annotation.NonNull;

import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.MemberCredentialsResponse;

public class MemberCredentialsRequest extends ApiRequest<MemberCredentialsResponse> {

    /**
     * Builds GET /MemberCredentials?code=<code>&kind=<LoginLibrary.kind>; the values are appended
     * without URL encoding.
     */
    public static MemberCredentialsRequest newInstance(@NonNull String code, ApiCallback<MemberCredentialsResponse> callback) {
        StringBuilder url = new StringBuilder("?");
        url.append("code")
                .append("=").append(code);
        url.append("&")
                .append("kind")
                .append("=").append(LoginLibrary.kind);


        return new MemberCredentialsRequest(SDKApiClient.getAbsoluteUrl("/MemberCredentials") + url.toString(), callback);
    }

    private MemberCredentialsRequest(String url, ApiCallback<MemberCredentialsResponse> callback) {
        super(Method.GET, url, null, MemberCredentialsResponse.class, callback);
    }
}
