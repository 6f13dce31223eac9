/*
 * Builds an authenticated POST that sends a GetCoupon body (secret key and type id) to the coupons
 * endpoint and parses the reply as PostGetCouponResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.GetCoupon;
import com.bratarel.life.model.response.PostGetCouponResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class PostGetCouponRequest extends SessionIdHeaderRequest<PostGetCouponResponse> {

    public PostGetCouponRequest(Object tag, GetCoupon body, ApiCallback callback) {
        // 1: POST
        super(1, ApiClient.getAbsoluteUrlWithQuery("/Api/coupons/getCoupon"), body, PostGetCouponResponse.class, callback);
        setTag(tag);
    }
}
