/*
 * Posts invoice details to /Api/Members/Invoice and expects a generic ResponseModel.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.DefaultInvoiceResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;

public class PostInvoiceRequest extends SessionIdHeaderRequest<ResponseModel> {

    public PostInvoiceRequest(Object tag, DefaultInvoiceResponse.InvoiceInfo invoiceInfo, ApiCallback api) {
        // The caller's DefaultInvoiceResponse.InvoiceInfo is sent as the body directly, with no
        // wrapper object.
        super(Method.POST,
                ApiClient.getAbsoluteUrlWithQuery("/Api/Members/Invoice"),
                invoiceInfo,
                ResponseModel.class,
                api);
        setTag(tag);
    }
}
