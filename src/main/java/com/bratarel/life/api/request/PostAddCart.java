/*
 * Adds an item to the cart with a POST to /Api/Cart and expects a generic ResponseModel. The body
 * is a CartLines built from one SKU id and quantity.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.CartLines;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;

public class PostAddCart extends SessionIdHeaderRequest<ResponseModel> {

    /**
     * Passing the raw ApiCallback to the generic superclass causes the unchecked warning
     * suppressed here.
     */
    @SuppressWarnings("unchecked")
    public PostAddCart(Object tag, long skuId, int quantity, ApiCallback api) {
        super(Method.POST,
                ApiClient.getAbsoluteUrlWithQuery("/Api/Cart"),
                new CartLines(skuId, quantity),
                ResponseModel.class,
                api);
        setTag(tag);
    }
}
