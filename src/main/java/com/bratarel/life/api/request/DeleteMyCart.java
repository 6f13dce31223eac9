package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.CartLines;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.Collection;

/**
 * POST request to "/Api/Cart/Delete" with a CartLines body naming the cart products, parsed into a
 * plain ResponseModel.
 */
public class DeleteMyCart extends SessionIdHeaderRequest<ResponseModel> {

    public DeleteMyCart(Object tag, long productID, ApiCallback apiCallback, String queryStr) {
        // getAbsoluteUrlWithQuery already yields a query, so extra parameters are joined with "&".
        // A null queryStr leaves the URL unchanged. The single-product body is
        // CartLines(productID, 0).
        super(Method.POST, (queryStr == null) ? ApiClient.getAbsoluteUrlWithQuery("/Api/Cart/Delete") : ApiClient.getAbsoluteUrlWithQuery("/Api/Cart/Delete") + "&" + queryStr, new CartLines(productID, 0), ResponseModel.class, apiCallback);
        setTag(tag);
    }

    public DeleteMyCart(Object tag, Collection<Long> productIDs, ApiCallback apiCallback, String queryStr) {
        // Same URL rule as the single-product form, but the body is built from the whole
        // collection of IDs.
        super(Method.POST, (queryStr == null) ? ApiClient.getAbsoluteUrlWithQuery("/Api/Cart/Delete") : ApiClient.getAbsoluteUrlWithQuery("/Api/Cart/Delete") + "&" + queryStr, new CartLines(productIDs), ResponseModel.class, apiCallback);
        setTag(tag);
    }
   
}
