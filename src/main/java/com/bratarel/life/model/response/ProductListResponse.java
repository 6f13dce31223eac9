/*
 * Shapes a product-list response: data carries items, a list of Produc entries, and a count. Each
 * Produc holds list-level fields that overlap ProductDetail but use long for stock and restriction
 * numbers and have no Parcel support.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProductListResponse extends ResponseModel {
    public Data data;

    public static class Data {
        public ArrayList<Produc> items;
        /**
         * count is parsed as its own value and is not derived from items.size(), so the two can
         * differ.
         */
        public int count;

        public static class Produc {
            public long id;
            public long supplierId;
            public String supplierName;
            public String name;
            public String title;
            public String image;
            public String sku;
            public BigDecimal sellingPrice;
            public BigDecimal lianCoinPrice;
            public String specification;
            public long visits;
            public long sort;
            public long validStock;
            public boolean isCarriage;
            public long restrictions;
            public long restrictQuantity;
            public boolean isRestrict;
            /**
             * 在全返情况下，最多可用多少联币抵扣
             */
            public BigDecimal lianCoinDeduct;
            /**
             * 多少钱可以无条件使用联币
             */
            public BigDecimal lianCoinFullUse;

            /**
             * Unlike in ProductDetail, lianCoinRebate has no zero default here and stays null when
             * the response omits it.
             */
            public BigDecimal lianCoinRebate;
            public boolean isBuyNow;
            /**
             * 是否是1买N商品
             */
            public boolean isGroupbuy;

            /**
             * 如果1买N
             */
            public GroupBuy groupbuy;
            /**
             * 如果计价方式是按面积计价
             */
            public PricePackage pricePackage;

        }
    }
}
