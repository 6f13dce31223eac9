/*
 * Wraps one integer payment status; WeChat, Huifu, Liandou and Alipay outcomes share a single code
 * space, so callers compare errCode against these constants.
 */
package com.elriza.paylibrary;

public class LlyPayResult {

    public static final int wx_pay_success = 0;
    public static final int wx_pay_error = -1;
    public static final int wx_pay_user_cancel = -2;
    public static final int unknow_error = -3;
    public static final int huifu_pay_success = 1001;
    public static final int huifu_pay_fail = 1002;
    public static final int liandou_success = 1003;
    /**
     * The Alipay values are the numbers parsed directly from Alipay's result status.
     */
    public static final int ali_pay_success = 9000;
    public static final int ali_pay_handling = 8000;
    public static final int ali_pay_failed = 4000;
    public static final int ali_pay_user_cancel = 6001;
    public static final int ali_pay_network_error = 6002;

    public int errCode;

    public LlyPayResult(int errCode) {
        this.errCode = errCode;
    }
}
