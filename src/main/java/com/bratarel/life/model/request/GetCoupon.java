/*
 * Request body for the coupon POST; the constructor stores its argument as secretkey and leaves
 * typeId at 0.
 */
package com.bratarel.life.model.request;

import com.bratarel.loginlib.model.request.RequestModel;

public class GetCoupon implements RequestModel{

    public long typeId;
    public String secretkey;

    public GetCoupon(String couponId) {
        this.secretkey = couponId;
    }
}
