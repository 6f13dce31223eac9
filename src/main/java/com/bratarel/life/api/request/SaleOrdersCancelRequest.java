/*
 * Posts an order cancellation to /Api/SaleOrders/Cancel and expects a generic ResponseModel. The
 * caller's SaleOrdersCancelSubmit is the body.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.SaleOrdersCancelSubmit;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;

public class SaleOrdersCancelRequest extends SessionIdHeaderRequest<ResponseModel> {

    public SaleOrdersCancelRequest(Object tag, SaleOrdersCancelSubmit submit, ApiCallback<ResponseModel> callback) {
        // Like the edit request, this builds its URL with getAbsoluteUrl rather than
        // getAbsoluteUrlWithQuery.
        super(Method.POST,
                ApiClient.getAbsoluteUrl("/Api/SaleOrders/Cancel"),
                submit, ResponseModel.class,
                callback);
        setTag(tag);
    }
}
