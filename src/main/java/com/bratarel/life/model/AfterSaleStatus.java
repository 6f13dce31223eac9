/*
 * Defines the after-sale status codes as string constants, covering the audit, refund, delivery,
 * signing and closing steps; each string value is spelled exactly like the constant that holds it.
 */
package com.bratarel.life.model;

public class AfterSaleStatus {
    /**
     * 未审核
     */
    public static final String NeedAudit = "NeedAudit";

    /**
     * 已审核
     */
    public static final String Audited = "Audited";

    /**
     * 未退款
     */
    public static final String NeedRefund = "NeedRefund";

    /**
     * 已退款
     */
    public static final String Refunded = "Refunded";

    /**
     * 待发货
     */
    public static final String NeedDelivery = "NeedDelivery";

    /**
     * 已发货
     */
    public static final String Deliveried = "Deliveried";

    /**
     * 待签收
     */
    public static final String NeedSign = "NeedSign";

    /**
     * 已完成
     */
    public static final String Closed = "Closed";
}
