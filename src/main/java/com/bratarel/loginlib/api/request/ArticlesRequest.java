/*
 * GETs articles from the system configuration base URL rather than the absolute API URL, and
 * parses the reply as Articles.
 */
package com.bratarel.loginlib.api.request;

import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.Articles;

/**
 * 从系统配置服务获取文章，query 如 "Application=Life&Code=UserAgreement&Include=Bodys"。
 */
public class ArticlesRequest extends ApiRequest<Articles> {

    public ArticlesRequest(Object tag, ApiCallback<Articles> callback, String query) {
        // The query is appended unchanged, with no encoding.
        super(Method.GET, SDKApiClient.getBaseSystemUrl(SDKApiClient.ApiConstants.ARTICLES + "?" + query), null,
                Articles.class, callback);
        setTag(tag);
    }
}
