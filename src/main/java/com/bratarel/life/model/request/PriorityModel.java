/*
 * Request body holding one priority code, MaxAmount or ToExpire, sent with the PUT to the member
 * endpoint.
 */
package com.bratarel.life.model.request;

import com.bratarel.loginlib.model.request.RequestModel;

public class PriorityModel implements RequestModel{

    public String couponPriority;

    public PriorityModel(String couponPriority) {
        this.couponPriority = couponPriority;
    }

}
