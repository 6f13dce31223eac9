/*
 * Fetches one product's detail with a GET to /Api/Products/Detail and parses the reply into
 * ProductDetailResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

/**
 * 获取商品详情
 */
public class GetProductDetailRequest extends SessionIdHeaderRequest<ProductDetailResponse> {

    public GetProductDetailRequest(Object tag, long productId, ApiCallback<ProductDetailResponse> callback) {
        // The product id is the only query parameter. For example, productId 42 gives
        // ".../Api/Products/Detail?id=42".
        super(Method.GET,
                ApiClient.getAbsoluteUrl("/Api/Products/Detail") + "?" + "id=" + productId,
                null,
                ProductDetailResponse.class,
                callback);
        setTag(tag);
    }
}
