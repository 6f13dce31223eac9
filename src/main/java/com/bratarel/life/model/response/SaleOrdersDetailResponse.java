/*
 * Models the detail of one sale order. Data holds status, supplier, payment, consignee and invoice
 * fields, lists of products, shipments, gifts and promotions, and a Capabilities set of action
 * flags. Data and the types nested in it implement Serializable for passing a Data object through
 * Java serialization. JSON keys that differ from the field names are mapped through
 * @SerializedName. Some amounts arrive as String while others are BigDecimal.
 */
package com.bratarel.life.model.response;

import com.google.gson.annotations.SerializedName;
import com.bratarel.life.model.enums.InvoiceType;
import com.bratarel.life.model.enums.OrderEnums;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SaleOrdersDetailResponse extends ResponseModel {

    public Data data;

    public static class Data implements Serializable {

        public long id;

        public long referenceId;

        public String orderNo;

        /**
         * 订单状态
         */
        public  int orderStatus;
        
        public String combinedSaleOrderStatusName;


        /** 订单状态 */
        public OrderEnums.CombinedSaleOrderStatus combinedSaleOrderStatus;

        public int customerServiceType;

        public int customerServiceTime;

        /**
         * 商户售后剩余秒数
         */
        public long remainSeconds;

        /**
         * true即是超时
         */
        public boolean isCustomerServiceExpired;

        public String combinedSaleOrderStatusDesc;

        public int shipStatus;

        public long supplierId;

        /**
         * 商户名称
         */
        public String supplierName;

        /**
         * U9的商户ID
         */
        public long supplier2CompanyId;

        public String supplierAddress;

        /**
         * 提交时间
         */
        public String submitAt;

        /**
         * 支付方式
         */
        public long paymentTerms;

        public String payTermName;

        @Deprecated
        public String combinedSaleOrderStatusText;

        /**
         * 操作节点
         */
        public String[] progresses;

        /**
         * 当前流程
         */
        public long progressIndex;

        public BigDecimal orderFreight;

        /**
         * 商品总金额
         */
        public BigDecimal productAmount;

        /**
         * 可享受优惠金额
         */
        @SerializedName("perferntialAmount")
        public BigDecimal preferentialAmount;
        /**
         * 实付金额(联币前,包括运费)
         */
        public BigDecimal payableAmount;

        public int payStatus;

        /**
         * orderAmount, receivableAmount and realIncomeAmount are kept as text, so arithmetic on
         * them needs parsing first, unlike the BigDecimal amounts above.
         */
        public String orderAmount;

        public String receivableAmount;

        public String realIncomeAmount;

        /**
         * 联币抵扣
         */
        public BigDecimal lianCoinDeduct;

        public long memberId;

        public long regionId;

        /**
         * 地址
         */
        public String region;

        /**
         * 收货人姓名
         */
        public String consigneeName;

        /**
         * 收货人手机
         */
        public String consigneeMobile;

        /**
         * 收货人地址
         */
        public String consigneeAddress;

        /**
         * 收货人地址+地址
         */
        public String consigneeFullAddress;

        /**
         * 发票抬头，为空表示不开发票
         */
        public String invoiceTitle;

        /**
         *　发票种类
         */
        public InvoiceType invoiceType;

        public String invoiceTypeText;

        public int productCount;

        public BigDecimal invoiceAmount;

        /**
         * 买家留言
         */
        public String buyerMemo;

        public int invalidTime ;

        public String payedAt;

        public String signedAt;

        public List<Products> products;

        public List<Ships> ships;

        /**
         * 订单对应的工商赠品
         */
        public List<Gift> gifts;

        public List<ProductPromotion> promotions;

        /**
         * Resolves to the nested Data.GroupBuy below, not the package-level GroupBuy used by
         * product responses, because a member type shadows a same-named top-level type.
         */
        public GroupBuy groupbuy;

        /**
         * Gson reads the JSON key orderPerferntial into this field, whose Java name is spelled
         * differently.
         */
        @SerializedName("orderPerferntial")
        public  BigDecimal orderPreferential;

        public boolean isRejected;
        public boolean isGroupbuy;
        /**
         * Null if the response carries no capabilities object; otherwise each flag is false unless
         * the response sets it.
         */
        public Capabilities capabilities;
        public boolean isPrintInvoice;

        /**
         * Per-order action flags; each defaults to false when its key is missing.
         */
        public static class Capabilities implements Serializable{
            public boolean cancel;
            public boolean pay;
            /**
             * return is a Java keyword, so the JSON key return is mapped onto isReturn.
             */
            @SerializedName("return")
            public boolean isReturn;
            public boolean reject;
            public boolean sign;
            public boolean viewCountdown;
            public boolean viewLogistics;
            public boolean viewProgress;

            public Capabilities() {
            }

        }

        /**
         * A non-static inner class: each instance holds a reference to its enclosing Data, and
         * Java serialization writes that Data along with it.
         */
        public class Products implements  Serializable  {

            public String orderNo;
            public long productId;

            public String sku;

            public String productName;

            public String specification;

            public String productImage;

            public  String productImageThumbnail;

            public BigDecimal purchasePrice;

            public int purchaseQuantity;

            /** 实付现金分摊 **/
            public String payCash;
            /** 联币抵扣分摊 **/
            public BigDecimal lianCoinDeduct;

            /**
             * Like payCash and payableAmount, this share arrives as a String, while lianCoinDeduct
             * and lianCoinRebate are BigDecimal.
             */
            @SerializedName("orderPerferntial")
            public String orderPreferential;

            /**
             * 商品分摊金额
             */
            public String payableAmount;

            public String productAmount;

            /**
             * Maps the key productPerferntial; line amounts here mix String and BigDecimal, so
             * compare or sum them only after conversion.
             */
            @SerializedName("productPerferntial")
            public String productPreferential;
            /**
             * 可兑换赠品数
             */
            public int exchangeableQuantity;
            /**
             * 已兑换赠品数
             */
            public int exchangedQuantity;
            /** 联币返利金额 */
            public BigDecimal lianCoinRebate;

            /**
             * 是否为1买N
             */
            public boolean isGroupbuy;


        }

        /**
         * Also a non-static inner class, so it carries the enclosing Data reference too.
         */
        public class Ships implements Serializable{

            public String waybillNo;
            public String shipNo;
            /** 发货时间 */
            public String sendAt;
            public String logisticsCompanyName;
        }

        /**
         * A static nested class, so unlike Products and Ships it holds no reference to Data.
         */
        public static class GroupBuy implements  Serializable{


            /**
             * 1买n活动Id
             */
            public long groupbuyOwner;

            public GroupbuyKindEnum groupbuyKindCode;

            public String groupbuyCode;

            public String groupbuyName;

        }
    }
}
