/*
 * Models an order preview. Data has overall amounts, normal and welfare coin figures, deduction
 * bounds, stock check results and a list of tentative TempOrder entries, each with its products,
 * gifts and promotions. JSON keys spelled differently from the fields are mapped through
 * @SerializedName. The freight fields start at zero and stay there when the response omits them.
 */
package com.bratarel.life.model.response;

import com.google.gson.annotations.SerializedName;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.math.BigDecimal;
import java.util.List;

public class SaleOrdersPreviewResponse extends ResponseModel {
    public Data data;

    public static class Data {
        /**
         * 订单总金额
         */
        public BigDecimal totalOrderAmount;

        /**
         * 商品总金额
         */
        public BigDecimal totalProductAmount;

        /**
         * Gson maps the key totalPerferntialAmount onto this field.
         */
        @SerializedName("totalPerferntialAmount")
        public BigDecimal totalPreferentialAmount;

        /**
         * 参与总运费
         */
        public BigDecimal totalFreightFee = BigDecimal.ZERO;

        /**
         * 联币的最低抵扣方式判定金额
         */
        public BigDecimal lianCoinCheapestUnitPrice;

        public BigDecimal normalLianCoin;

        public BigDecimal normalLianCoinBalance;

        public BigDecimal normalLianCoinActual;

        public BigDecimal welfareLianCoin;

        public BigDecimal welfareLianCoinBalance;

        public BigDecimal welfareLianCoinActual;

        public BigDecimal minLianCoinDeduct;

        public BigDecimal maxLianCoinDeduct;

        public BigDecimal cashAmount;
        /**
         * 是否是跨国订单
         */
        public boolean isOverseas;

        /**
         * 购买者身份证号
         */
        public String idCardNo;

        /**
         * 余量检查结果列表
         */
        public List<CheckResult> checkResults;

        public List<TempOrder> orders;
    }

    public static class CheckResult {

        /**
         * Values the status field can be compared against; use equals, since parsed strings are
         * new instances.
         */
        public static final String STATUS_LACK_REGION_STOCK = "LackRegionStock";
        public static final String STATUS_LACK_SHARE_STOCK = "LackShareStock";

        public String status;
        public String message;

        /**
         * Gson still fills these private fields through reflection, but only status and message
         * are reachable from outside this class.
         */
        private String regionId;
        private String productName;
        private String productId;
        private String specification;
        private int purchaseQuantity;
        private int surplusStock;
    }

    /**
     * One tentative order holding its supplier, products, gifts, promotions and amounts.
     */
    public static class TempOrder {

        public long id;
        public long supplierId;
        public String supplierName;
        public List<Product> products;
        public List<Gift> gifts;
        public List<ProductPromotion> promotions;
        /**
         * 订单备注
         */
        public String remark;

        /**
         * 是否是团购
         */
        public boolean isGroupBuy;

        /**
         * 订单总金额
         */
        public BigDecimal productAmount;

        /**
         * 创建订单最优优惠总和
         */
        @SerializedName("perferntialAmount")
        public BigDecimal preferentialAmount;

        /**
         * 参与运费
         */
        public BigDecimal freightFee = BigDecimal.ZERO;


        /**
         * Line item of a TempOrder; every amount here is BigDecimal, unlike the mixed String
         * amounts in the order detail products.
         */
        public static class Product {
            public String productName;
            public long productId;
            public String specification;
            public String productSku;

            public int purchaseQuantity;
            public BigDecimal purchasePrice;
            public BigDecimal productAmount;
            /**
             * The keys orderPerferntial and productPerferntial map onto these differently spelled
             * fields.
             */
            @SerializedName("orderPerferntial")
            public BigDecimal orderPreferential;
            @SerializedName("productPerferntial")
            public BigDecimal productPreferential;
            public BigDecimal lianCoinRebate;
        }
    }

}
