/*
 * GET request for article categories from the ads API's "/Articles/Categories" path. The caller's
 * query follows "?", and the result is parsed into ArticlesCategory.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ArticlesCategory;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class ArticlesCategoryRequest extends SessionIdHeaderRequest<ArticlesCategory> {
    public ArticlesCategoryRequest(Object tag, ApiCallback<ArticlesCategory> apiCallback, String queryStr) {
        super(Method.GET, ApiClient.getAdsApi("/Articles/Categories") + "?"  + queryStr, null, ArticlesCategory.class, apiCallback);
        setTag(tag);
    }
}
