/*
 * Fetches an exchange list with a GET to /Api/Exchanges/GetList and parses the reply into
 * ExchangesGetListResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ExchangesGetListResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class MyRetreatExchangeGoodsListRequest extends SessionIdHeaderRequest<ExchangesGetListResponse> {

    public MyRetreatExchangeGoodsListRequest(Object tag, ApiCallback<ExchangesGetListResponse> callback, String queryFilter) {
        // queryFilter is joined after "&" with no null check, so a null filter becomes the literal
        // text "null" in the URL.
        super(Method.GET,
                ApiClient.getAbsoluteUrlWithQuery("/Api/Exchanges/GetList") + "&" + queryFilter,
                null,
                ExchangesGetListResponse.class,
                callback);
        setTag(tag);
    }
}
