/*
 * GET request to the ads API's "/Articles" path with the caller's query after "?". The response is
 * parsed into Articles and tagged for the caller.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.Articles;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class ArticlesRequest extends SessionIdHeaderRequest<Articles> {
    public ArticlesRequest(Object tag, ApiCallback<Articles> apiCallback, String queryStr) {
        super(Method.GET, ApiClient.getAdsApi("/Articles") + "?" + queryStr, null, Articles.class, apiCallback);
        setTag(tag);
    }
}
