/*
 * GET request to "/Api/Members/Invoice" using only the built-in query. The result is parsed into
 * DefaultInvoiceResponse and tagged for the caller.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.DefaultInvoiceResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetInvoiceRequest extends SessionIdHeaderRequest<DefaultInvoiceResponse> {

    public GetInvoiceRequest(Object tag,ApiCallback<DefaultInvoiceResponse> apiCallback) {
        super(Method.GET, ApiClient.getAbsoluteUrlWithQuery("/Api/Members/Invoice"), null, DefaultInvoiceResponse.class, apiCallback);
        setTag(tag);
    }

}
