/*
 * Fetches one sale order's detail with a GET to /Api/SaleOrders/Detail and parses the reply into
 * SaleOrdersDetailResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetSaleOrdersDetailRequest extends SessionIdHeaderRequest<SaleOrdersDetailResponse> {

    public GetSaleOrdersDetailRequest(Object tag, long id, ApiCallback<SaleOrdersDetailResponse> callback) {
        // Built on the query-bearing URL, so the id joins with "&" rather than "?". For example,
        // id 7 appends "&id=7".
        super(Method.GET,
                ApiClient.getAbsoluteUrlWithQuery("/Api/SaleOrders/Detail") + "&id=" + id,
                null,
                SaleOrdersDetailResponse.class,
                callback);
        setTag(tag);
    }
}
