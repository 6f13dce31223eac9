/*
 * GET request to "/Api/Category" with the caller's query after "?". The result is parsed into
 * CategoryResponse, and the base URL is resolved once at class load.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.CategoryResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GeCategoryRequest extends SessionIdHeaderRequest<CategoryResponse> {
    private static final String CATEGORY_URL = ApiClient.getAbsoluteUrl("/Api/Category");

    public GeCategoryRequest(Object tag, ApiCallback<CategoryResponse> apiCallback, String queryStr) {
        super(Method.GET, CATEGORY_URL + "?" + queryStr, null, CategoryResponse.class, apiCallback);
        setTag(tag);
    }

}
