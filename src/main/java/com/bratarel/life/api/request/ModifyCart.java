/*
 * Updates cart lines with a PUT to /Api/Cart and expects a generic ResponseModel. One constructor
 * sends a single line built from an SKU id and quantity. The other builds a CartLines body from a
 * list of cart product details.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.CartLines;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.List;

public class ModifyCart extends SessionIdHeaderRequest<ResponseModel> {
    /**
     * The raw ApiCallback passed to the generic superclass raises the unchecked warning suppressed
     * here.
     */
    @SuppressWarnings("unchecked")
    public ModifyCart(Object tag, long skuId, int quantity, ApiCallback api) {
        // Same endpoint and body type as PostAddCart, but sent with PUT instead of POST.
        super(Method.PUT,
                ApiClient.getAbsoluteUrlWithQuery("/Api/Cart"),
                new CartLines(skuId, quantity),
                ResponseModel.class,
                api);
        setTag(tag);
    }

    @SuppressWarnings("unchecked")
    public ModifyCart(Object tag, List<CartListModel.CartProductDetail> productsList, ApiCallback api) {
        // addCartLines is chained on a fresh CartLines, and its return value becomes the body.
        super(Method.PUT,
                ApiClient.getAbsoluteUrlWithQuery("/Api/Cart"),
                new CartLines().addCartLines(productsList),
                ResponseModel.class,
                api);
        setTag(tag);
    }
}
