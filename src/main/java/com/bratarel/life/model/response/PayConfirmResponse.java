/*
 * Carries the server's answer when a payment is confirmed, including the command a client needs to
 * continue paying.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

/**
 * 确认支付结果
 */
public class PayConfirmResponse extends ResponseModel {

    public PayConfirm data;

    public static class PayConfirm {

        public boolean paySuccess;
        public String payTermCode;
        /**
         * A string bundle of payment parameters; which of its fields are filled depends on the
         * payment term.
         */
        public PayCommand payCommand;

        public static class PayCommand {
            public String appId;
            public String timeStamp;
            public String nonceStr;
            public String packageValue;
            public String partnerId;
            public String sign;
            public String prepayId;
            public String orderString;
            public String redirectUrl;
        }
    }
}
