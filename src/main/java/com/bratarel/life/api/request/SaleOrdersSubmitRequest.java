/*
 * Submits an order with a POST to /Api/SaleOrders/Submit and parses the reply into
 * SaleOrdersSubmitResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.SaleOrdersSubmit;
import com.bratarel.life.model.response.SaleOrdersSubmitResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class SaleOrdersSubmitRequest extends SessionIdHeaderRequest<SaleOrdersSubmitResponse> {

    public SaleOrdersSubmitRequest(Object tag, SaleOrdersSubmit submit, ApiCallback<SaleOrdersSubmitResponse> callback) {
        // The URL comes from getAbsoluteUrlWithQuery, and every order detail travels in the
        // SaleOrdersSubmit body rather than in the query.
        super(Method.POST,
                ApiClient.getAbsoluteUrlWithQuery("/Api/SaleOrders/Submit"),
                submit,
                SaleOrdersSubmitResponse.class,
                callback);
        setTag(tag);
    }
}
