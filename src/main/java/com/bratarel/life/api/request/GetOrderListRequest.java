/*
 * Builds GET requests for /Api/SaleOrders/List from the session-id URL given by ApiClient, parsed
 * into OrderListResponse. One constructor adds a tabKind parameter for the paged list. The other
 * sends isPage=false to ask for the whole list. Both append the caller's filter unchanged after
 * "&".
 */
package com.bratarel.life.api.request;

import android.support.annotation.Nullable;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.enums.TabKind;
import com.bratarel.life.model.response.OrderListResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetOrderListRequest extends SessionIdHeaderRequest<OrderListResponse> {
    /**
     * 本分页接口使用
     */
    public GetOrderListRequest(Object tag, @Nullable TabKind tabKind, String filter, ApiCallback<OrderListResponse> callback) {
        // tabKind goes in through its string form. A null tabKind sends an empty "tabKind=", and a
        // null filter leaves a trailing "&", giving "...List&tabKind=&".
        super(Method.GET,
                ApiClient.getAbsoluteUrlWithSessionId("/Api/SaleOrders/List")
                        + "&tabKind="
                        + (tabKind == null ? "" : tabKind)
                        + "&"
                        + (filter == null ? "" : filter),
                null,
                OrderListResponse.class,
                callback);
        setTag(tag);
    }

    /**
     * 本非分页接口使用
     */
    public GetOrderListRequest(Object tag, String filter, ApiCallback<OrderListResponse> callback) {
        // The boolean false is joined as text, so this URL always carries "&isPage=false" before
        // the filter.
        super(Method.GET,
                ApiClient.getAbsoluteUrlWithSessionId("/Api/SaleOrders/List")
                        +"&isPage="
                        + false
                        + "&"
                        + (filter == null ? "" : filter),
                null,
                OrderListResponse.class,
                callback);
        setTag(tag);
    }
}
