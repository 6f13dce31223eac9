/*
 * Models the delivery tracking data returned for one order.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.ArrayList;

/**
 * 订单物流
 */
public class LogisticsResponse extends ResponseModel {

    public Data data;

    public static class Data {
        public long id;
        public long memberId;
        public String logisticsCompanyName;
        public int logisticsCompanyId;
        public String logisticsCompanyCode;
        public String orderNo;
        public String waybillNo;
        public String shipNo;
        /**
         * Delivery details are kept here as a plain String; no field in Data has the Details type
         * below.
         */
        public String details;
        public String sendAt;
        /**
         * A boxed Boolean, so the value can be null as well as true or false.
         */
        public Boolean isSigned;

        /**
         * Shape of a tracking record: waybill number, courier, and a list of time and context
         * entries.
         */
        public static class Details {
            public String nu;//运单编号
            public String com;//快递公司
            public ArrayList<LogisticsData> data;

            public static class LogisticsData {
                public String time;
                public String context;
            }
        }
    }
}
