/*
 * Posts an order edit to /Api/SaleOrders/Edit and expects a generic ResponseModel. The caller's
 * PostOrderEdit is sent as the body.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.PostOrderEdit;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;

public class SaleOrderEditRequest extends SessionIdHeaderRequest<ResponseModel> {

    public SaleOrderEditRequest(Object tag, PostOrderEdit edit, ApiCallback<ResponseModel> callback) {
        // Uses getAbsoluteUrl, whereas SaleOrdersSubmitRequest and the preview request build on
        // getAbsoluteUrlWithQuery.
        super(Method.POST,
                ApiClient.getAbsoluteUrl("/Api/SaleOrders/Edit"),
                edit,
                ResponseModel.class,
                callback);
        setTag(tag);
    }
}
