/*
 * GET request for activities from the ads API, parsed into ActivityResponse and tagged with the
 * caller's tag.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ActivityResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class ActivitiesRequest extends SessionIdHeaderRequest<ActivityResponse> {

    /**
     * Resolved once, when the class loads. The query always starts with ApiVersion=2.0, so
     * queryStr "page=1" gives "<url>?ApiVersion=2.0&page=1".
     */
    private static final String ACTIVITIES_URL = ApiClient.getAdsApi("/Activities");

    public ActivitiesRequest(Object tag, ApiCallback<ActivityResponse> apiCallback, String queryStr) {
        super(Method.GET, ACTIVITIES_URL + "?ApiVersion=2.0&" + queryStr, null, ActivityResponse.class, apiCallback);
        setTag(tag);
    }
}
