/*
 * GET request to "/Api/Logistics/ShipLogistic". The caller's query is appended to the built-in
 * query with "&", and the result is parsed into LogisticsResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.LogisticsResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetLogisticsRequest extends SessionIdHeaderRequest<LogisticsResponse> {

    public GetLogisticsRequest(Object tag,ApiCallback<LogisticsResponse> callback, String query) {
        super(Method.GET, ApiClient.getAbsoluteUrlWithQuery("/Api/Logistics/ShipLogistic") + "&" + query, null, LogisticsResponse.class, callback);
        setTag(tag);
    }

}
