/*
 * Builds a GET request to the MemberCredentials endpoint, with the code and the library's kind as
 * query parameters, whose reply is parsed as MemberCredentialsResponse.
 */
package com.bratarel.loginlib.api.request;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.MemberCredentialsResponse;

public class MemberCredentialsRequest extends ApiRequest<MemberCredentialsResponse> {

    /**
     * Builds GET /MemberCredentials?code=<code>&kind=<LoginLibrary.kind>; the code is URL-encoded,
     * the kind is appended as is.
     */
    public static MemberCredentialsRequest newInstance(@NonNull String code, ApiCallback<MemberCredentialsResponse> callback) {
        StringBuilder url = new StringBuilder("?");
        url.append("code")
                .append("=").append(Uri.encode(code));
        url.append("&")
                .append("kind")
                .append("=").append(LoginLibrary.kind);


        return new MemberCredentialsRequest(SDKApiClient.getAbsoluteUrl("/MemberCredentials") + url.toString(), callback);
    }

    /**
     * Private, so requests are built only through newInstance; a GET with a null model, so no body
     * is sent.
     */
    private MemberCredentialsRequest(String url, ApiCallback<MemberCredentialsResponse> callback) {
        super(Method.GET, url, null, MemberCredentialsResponse.class, callback);
    }
}
