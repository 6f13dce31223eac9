/*
 * GET request to "/Api/Logistics", parsed into ExpressCompanyResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ExpressCompanyResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class ExpressCompanyRequest extends SessionIdHeaderRequest<ExpressCompanyResponse> {
    /**
     * Resolved once, when the class loads; since it already carries a query, the caller's query is
     * appended with "&".
     */
    private static final String LOGISTICS_URL = ApiClient.getAbsoluteUrlWithQuery("/Api/Logistics");

    public ExpressCompanyRequest(Object tag, ApiCallback<ExpressCompanyResponse> apiCallback, String queryStr) {
        super(Method.GET, LOGISTICS_URL + "&" + queryStr, null, ExpressCompanyResponse.class, apiCallback);
        setTag(tag);
    }
}
