/*
 * Response model for a group-buy detail. Data holds the group's name, remaining seconds, status,
 * member count, leader member id, join histories and products, and each product carries a nested
 * price package. Every private field is read only through its getter, and no file code assigns any
 * of them. Only the two public flags on HistoriesBean can be set by callers.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.math.BigDecimal;
import java.util.List;

/**
 * 团购详情 (/Api/Groupbuys/Detail)
 */
public class GroupBuyDetail extends ResponseModel {

    /**
     * Nothing in this class assigns it, so it stays null unless it is filled from outside.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public enum GroupbuyStatusEnum {
        OnGoing,
        Success,
        Fail
    }

    public static class Data {
        private String name;
        private long remainSeconds;
        private boolean isEnabled;
        private int memberNum;//成团人数
        private GroupbuyStatusEnum groupbuyStatusCode;
        private long groupbuyOwner;//团长 memberId
        private List<HistoriesBean> histories;
        private List<ProductsBean> products;

        public String getName() {
            return name;
        }

        public long getRemainSeconds() {
            return remainSeconds;
        }

        public boolean isIsEnabled() {
            return isEnabled;
        }

        public int getMemberNum() {
            return memberNum;
        }

        public GroupbuyStatusEnum getGroupbuyStatusCode() {
            return groupbuyStatusCode;
        }

        public long getGroupbuyOwner() {
            return groupbuyOwner;
        }

        public List<HistoriesBean> getHistories() {
            return histories;
        }

        public List<ProductsBean> getProducts() {
            return products;
        }
    }

    /**
     * 参团记录
     */
    public static class HistoriesBean {
        private long memberId;
        private String memberName;
        private String submitAt;
        private long orderId;
        private boolean isValid;
        private boolean isGroupbuyOwner;
        /**
         * Unlike the other fields these two are public and have no getters, so code that uses a
         * record can set them directly.
         */
        public boolean isMyself;
        public boolean isNeedPay;

        public long getMemberId() {
            return memberId;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getSubmitAt() {
            return submitAt;
        }

        public long getOrderId() {
            return orderId;
        }

        public boolean isIsValid() {
            return isValid;
        }

        public boolean isIsGroupbuyOwner() {
            return isGroupbuyOwner;
        }
    }

    public static class ProductsBean {
        private long productId;
        private String productName;
        private String productImageThumbnail;
        /**
         * BigDecimal keeps prices exact, with none of the binary rounding a double would add.
         */
        private BigDecimal sellingPrice;
        private PricePackageBean pricePackage;

        public long getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductImageThumbnail() {
            return productImageThumbnail;
        }

        public BigDecimal getSellingPrice() {
            return sellingPrice;
        }

        public PricePackageBean getPricePackage() {
            return pricePackage;
        }
    }

    public static class PricePackageBean {
        private BigDecimal price;

        public BigDecimal getPrice() {
            return price;
        }
    }
}
