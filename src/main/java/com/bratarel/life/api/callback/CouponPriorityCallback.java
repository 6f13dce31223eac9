/*
 * Lets a host report the current coupon priority and hear when it changes.
 */
package com.bratarel.life.api.callback;

public interface CouponPriorityCallback {
    void couponPriorityChanged(String newPriority);

    String getCurrentPriority();
}
