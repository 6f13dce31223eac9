/*
 * Builds a GET request for the latest version record and parses the reply into a VersionResponse
 * for the given callback.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.VersionResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class VersionRequest extends SessionIdHeaderRequest<VersionResponse> {

    public VersionRequest(Object tag, ApiCallback<VersionResponse> callback, String token) {
        // 0: GET
        super(0, ApiClient.getAdsApi("/Versions/Latest") + "?" + token, null, VersionResponse.class, callback);
        setTag(tag);
    }
}
