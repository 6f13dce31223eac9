/*
 * Holds one after-sale request in detail: order and product info, status with progress steps,
 * logistics numbers for both directions and capability flags. Two string constants name the
 * exchange and return after-sale types.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.math.BigDecimal;

public class ExchangesGetDetailResponse extends ResponseModel {
    public static final String AFTER_SALE_ORDER_TYPE_EXCHANGE = "Exchange";
    public static final String AFTER_SALE_ORDER_TYPE_RETURN = "Return";

    public Data data;

    public static class Data {
        public long id;
        public String orderNo;
        public long productId;
        public int productQuantity;
        public String productName;
        public String productThumbnailUrl;
        public String specification;
        public BigDecimal productPrice;
        public String status;
        public String statusName;
        public String[] progresses;
        public int progressIndex;
        public String exchangeNo;
        public String duration;
        public String applyAt;
        public String applyType;
        public boolean isGroupbuy;
        public String statusDescription;
        public String address;
        public String mobile;
        public String contactName;
        public String logicNo;
        public String logicName;
        public String deliveryLogicNo;
        public String deliveryLogicName;
        public Capabilities capabilities;
        public String auditMemo;

        /**
         * Flags for which logistics actions are available: posting logistics, and viewing incoming
         * and outgoing logistics.
         */
        public static class Capabilities {
            public boolean postLogistics;
            public boolean viewIncomeLogistics;
            public boolean viewOutgoLogistics;
        }
    }
}
