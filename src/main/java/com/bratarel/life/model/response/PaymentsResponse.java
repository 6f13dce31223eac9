/*
 * Lists the payment methods offered to the user, with one Payment per method.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 支付方式
 */
public class PaymentsResponse extends ResponseModel {

	/**
	 * Known payment type code strings, held as constants so callers can compare against them.
	 */
	public static final String PAYMENT_TYPE_CHINAPNR = "ChinaPnR";//第三方支付
    public static final String PAYMENT_TYPE_WECHAT = "WeChat";//微信支付
    public static final String PAYMENT_TYPE_ALIPAY = "Alipay";//支付宝

    public ArrayList<Payment> data;

    public static class Payment {

        public long id;
        public String code;
        public String title;
        public String imageUrl;
        public String apiPath;
        public boolean isDefault;
        public boolean isLock;
        /**
         * Payment term type as a raw int code.
         */
        public int termType;
        /**
         * 支付手续费类型
         */
        public int poundageType;
        /**
         * Handling fee amount, read together with poundageType.
         */
        public BigDecimal poundageAmount;
        public String remarks;

    }
}
