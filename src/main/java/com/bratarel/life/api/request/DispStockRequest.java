/*
 * GET request to "/Api/Products/DispStock" with the caller's query after "?". The result is parsed
 * into DispStockResponse and tagged for the caller.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.DispStockResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class DispStockRequest extends SessionIdHeaderRequest<DispStockResponse> {
    public DispStockRequest(Object tag, ApiCallback<DispStockResponse> apiCallback, String queryStr) {
        super(Method.GET, ApiClient.getAbsoluteUrl("/Api/Products/DispStock") + "?" + queryStr, null, DispStockResponse.class, apiCallback);
        setTag(tag);
    }
}
