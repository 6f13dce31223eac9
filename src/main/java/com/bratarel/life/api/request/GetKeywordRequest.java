/*
 * GET request to the ads API's "/Keywords" path with the caller's query after "?". The response is
 * parsed into AdsResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetKeywordRequest extends SessionIdHeaderRequest<AdsResponse> {
    public GetKeywordRequest(Object tag, ApiCallback<AdsResponse> callback, String query) {
        super(Method.GET, ApiClient.getAdsApi("/Keywords") + "?" + query, null, AdsResponse.class, callback);
        setTag(tag);
    }
}
