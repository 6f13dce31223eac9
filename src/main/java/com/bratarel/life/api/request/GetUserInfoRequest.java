/*
 * Fetches the member profile with a GET to /Api/Members/GetInfo and parses the reply into
 * UserInfoResponse. It adds no parameters beyond those getAbsoluteUrlWithQuery supplies, and the
 * caller's tag is set after construction.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.UserInfoResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetUserInfoRequest extends SessionIdHeaderRequest<UserInfoResponse> {

    public GetUserInfoRequest(Object tag, ApiCallback<UserInfoResponse> callback) {
        super(Method.GET,
                ApiClient.getAbsoluteUrlWithQuery("/Api/Members/GetInfo"),
                null,
                UserInfoResponse.class,
                callback);
        setTag(tag);
    }
}
