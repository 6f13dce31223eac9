/*
 * GET request to the ads API's "/AdGroups" path, with the caller's query string appended after
 * "?". The result is parsed into AdGroupsResponse, and the request carries the caller's tag.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.AdGroupsResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class AdGroupsRequest extends SessionIdHeaderRequest<AdGroupsResponse> {
    public AdGroupsRequest(Object tag, ApiCallback<AdGroupsResponse> apiCallback, String queryStr) {
        super(Method.GET, ApiClient.getAdsApi("/AdGroups") + "?" + queryStr, null, AdGroupsResponse.class, apiCallback);
        setTag(tag);
    }
}
