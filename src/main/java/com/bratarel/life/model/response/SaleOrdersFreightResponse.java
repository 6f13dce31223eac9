/*
 * Response model for order freight: data lists temporary orders grouped per supplier, each with
 * freight fee, remark and purchased products, plus the minimum and maximum coin deduction allowed.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.math.BigDecimal;
import java.util.List;

public class SaleOrdersFreightResponse extends ResponseModel {

    public Data data;

    public static class Data {

        public List<TempOrder> orders;
        public long minLianCoinDeduct;
        public long maxLianCoinDeduct;
    }

    public static class TempOrder {

        public long id;
        public long supplierId;
        public String supplierName;
        /**
         * Starts at BigDecimal.ZERO, so an order whose freight is never assigned reads as zero
         * rather than null.
         */
        public BigDecimal freightFee = BigDecimal.ZERO;
        public List<Product> products;
        public String remark;

        public static class Product {

            public long productId;
            public String productSku;
            public String productName;
            public String coverImage;
            public BigDecimal purchasePrice;
            public int purchaseQuantity;
        }
    }
}
