/*
 * GET request to "/Api/Cart/GetTotal" with no query or body, parsed into GetCartTotalResponse and
 * tagged for the caller.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.GetCartTotalResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetCartTotalRequest extends SessionIdHeaderRequest<GetCartTotalResponse> {

    public GetCartTotalRequest(Object tag,ApiCallback<GetCartTotalResponse> apiCallback) {
        super(Method.GET, ApiClient.getAbsoluteUrl("/Api/Cart/GetTotal"), null, GetCartTotalResponse.class, apiCallback);
        setTag(tag);
    }
}
