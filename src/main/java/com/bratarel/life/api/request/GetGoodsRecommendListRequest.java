/*
 * Fetches the goods recommendation list with a GET and parses it into GoodsRecommendResponse,
 * tagged with the fragment that asked for it.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.GoodsRecommendResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.ApiRequest;
import com.bratarel.loginlib.ui.BaseFragment;

public class GetGoodsRecommendListRequest extends ApiRequest<GoodsRecommendResponse> {

    /**
     * Built once when the class loads; only the query part changes per request.
     */
    private static final String recommendUrl = ApiClient.getAbsoluteUrl("/Api/Activitys/GetGoodsRecomment");

    public GetGoodsRecommendListRequest(BaseFragment fragment, ApiCallback<GoodsRecommendResponse> success, String params) {
        // params follows a literal '?' unencoded, so it must already be a query string; a null
        // params yields "?null" through string concatenation.
        super(Method.GET, recommendUrl + "?" + params, null, GoodsRecommendResponse.class, success);
        setTag(fragment);
    }
}
