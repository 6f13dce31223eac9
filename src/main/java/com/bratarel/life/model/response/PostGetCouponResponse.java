/*
 * Reply to the coupon POST; data carries the single coupon it returns.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

public class PostGetCouponResponse extends ResponseModel {

    public Coupon data;
}
