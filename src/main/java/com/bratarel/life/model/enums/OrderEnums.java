/*
 * Groups two enums, one for the states of a combined sale order and one for its payment progress.
 */
package com.bratarel.life.model.enums;

public class OrderEnums {
    /**
     * Ten states that a combined sale order can be in, from awaiting payment through signing to
     * finished or canceled.
     */
    public static enum CombinedSaleOrderStatus {
        NeedPay,
        Paying,
        PayFail,
        NeedAudit,
        NeedShip,
        NeedSign,
        Rejected,
        Signed,
        Canceled,
        Finished
    }

    public static enum PayStatusCode {
        Unknown,
        UnPay,    // 未付款
        Paying,   // 第三方付款中
        PayOff,   // 已付款
        PayFail   // 第三方支付失败
    }
}
