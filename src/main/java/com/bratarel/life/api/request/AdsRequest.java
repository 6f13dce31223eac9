/*
 * GET request to the ads API's "/ads" path, with the caller's query appended after "?", parsed
 * into AdsResponse. The class is annotated @Deprecated.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

@Deprecated
public class AdsRequest extends SessionIdHeaderRequest<AdsResponse> {
    public AdsRequest(Object tag, ApiCallback<AdsResponse> apiCallback, String queryStr) {
        super(Method.GET, ApiClient.getAdsApi("/ads") + "?" + queryStr, null, AdsResponse.class, apiCallback);
        setTag(tag);
    }
}
