/*
 * GET request to "/Api/Exchanges/GetDetail". The caller's query is joined after the built-in query
 * with "&", and the result is parsed into ExchangesGetDetailResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ExchangesGetDetailResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetExchangesDetailRequest extends SessionIdHeaderRequest<ExchangesGetDetailResponse> {
    public GetExchangesDetailRequest(Object tag, ApiCallback<ExchangesGetDetailResponse> callback, String query) {
        super(Method.GET, ApiClient.getAbsoluteUrlWithQuery("/Api/Exchanges/GetDetail") + "&" + query, null, ExchangesGetDetailResponse.class, callback);
        setTag(tag);
    }
}
