/*
 * Builds an authenticated GET for the member's coupon list and parses the reply as a
 * CouponResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.CouponResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetCouponRequest extends SessionIdHeaderRequest<CouponResponse> {

    /**
     * query is appended verbatim after a question mark, so it should not start with one; a null
     * query becomes the text null.
     */
    public GetCouponRequest(Object tag, ApiCallback<CouponResponse> callback, String query) {
        // 0: GET
        super(0, ApiClient.getAbsoluteUrl("/Api/Members/Coupons") + "?" + query, null, CouponResponse.class, callback);
        setTag(tag);
    }
}
