/*
 * Builds an authenticated PUT that sends a PriorityModel to the member's own endpoint, so the
 * priority is saved as part of the member record.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.PriorityModel;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;

/**
 * 更改优惠券优先级
 */
public class PutCouponPriorityRequest extends SessionIdHeaderRequest<ResponseModel> {

    public PutCouponPriorityRequest(Object tag, PriorityModel body, ApiCallback<ResponseModel> callback) {
        // 2: PUT
        super(2, ApiClient.getAbsoluteUrlWithQuery("/Api/Members/Me"), body, ResponseModel.class, callback);
        setTag(tag);
    }
}
