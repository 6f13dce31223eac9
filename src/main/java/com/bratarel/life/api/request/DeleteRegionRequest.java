/*
 * DELETE request to "/Api/Members/Address". The caller's query is joined after the built-in query
 * with "&", and the response is parsed into RegionsResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.RegionsResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class DeleteRegionRequest extends SessionIdHeaderRequest<RegionsResponse> {

    public DeleteRegionRequest(Object tag, String queryStr, ApiCallback<RegionsResponse> apiCallback) {
        super(Method.DELETE, ApiClient.getAbsoluteUrlWithQuery("/Api/Members/Address") + "&" + queryStr, null, RegionsResponse.class, apiCallback);
        setTag(tag);
    }
}
