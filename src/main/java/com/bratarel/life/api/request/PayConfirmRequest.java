/*
 * Sends a GET to /Api/SaleOrders/PayConfirm and parses the reply into PayConfirmResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.PayConfirmResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class PayConfirmRequest extends SessionIdHeaderRequest<PayConfirmResponse> {
    public PayConfirmRequest(Object tag, ApiCallback<PayConfirmResponse> callback, String filter) {
        // filter is appended with no separator, so the caller supplies any leading "&", as in
        // "&id=5".
        super(Method.GET,
                ApiClient.getAbsoluteUrlWithQuery("/Api/SaleOrders/PayConfirm") + filter,
                null,
                PayConfirmResponse.class,
                callback);
        setTag(tag);
    }
}
