/*
 * Builds a GET request for the cart at /Api/Cart and parses the reply into CartListModel. Any
 * caller query string is appended after the base query, and the caller's tag is set on the
 * request.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetMyCart extends SessionIdHeaderRequest<CartListModel> {
    public GetMyCart(Object tag, ApiCallback callback, String queryString) {
        // A null queryString leaves the URL exactly as getAbsoluteUrlWithQuery returns it.
        // Otherwise a value such as "page=2" is appended as "&page=2".
        super(Method.GET,
                null == queryString ? ApiClient.getAbsoluteUrlWithQuery("/Api/Cart")
                        : ApiClient.getAbsoluteUrlWithQuery("/Api/Cart") + "&" + queryString,
                null,
                CartListModel.class,
                callback);
        setTag(tag);
    }
}
