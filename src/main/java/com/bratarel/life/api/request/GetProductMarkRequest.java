/*
 * Fetches product marks with a GET to /Api/Marks and parses the reply into ProductMarkResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ProductMarkResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

/**
 * 获取商品标签
 */
public class GetProductMarkRequest extends SessionIdHeaderRequest<ProductMarkResponse> {

    public GetProductMarkRequest(Object tag, String ssuCodes, ApiCallback<ProductMarkResponse> callback) {
        // ssuCodes is appended after "?" as the complete query string. No parameter name is added
        // here, so the caller supplies names and values.
        super(Method.GET,
                ApiClient.getAbsoluteUrl("/Api/Marks") + "?" + ssuCodes,
                null, ProductMarkResponse.class, callback);
        setTag(tag);
    }
}
