/*
 * Response model whose data holds a list of recommended goods plus a count; each item carries
 * product id, SKU, title, image URL, price, a coin price and two coin-related deduction figures.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GoodsRecommendResponse extends ResponseModel {

    public Data data;

    public static class Data {

        public ArrayList<GoodsRecomment> items;
        public int count;

        public static class GoodsRecomment {

            public long productId;
            public String productSku;
            public String title;
            public String imageUrl;
            public BigDecimal productPrice;
            public BigDecimal lianCoinPrice;
            public long lianCoinDeduct;
            public long lianCoinFullUse;
        }
    }
}
