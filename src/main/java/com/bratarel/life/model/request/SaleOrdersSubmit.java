/*
 * Order submission body built from cart details. The constructor turns each detail into a Product
 * of id and quantity. Address, pay term, invoice data, coin deduction, per-product remarks and
 * group-buy details are set directly on the public fields afterwards.
 */
package com.bratarel.life.model.request;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.bratarel.life.model.enums.InvoiceType;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.loginlib.model.request.RequestModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SaleOrdersSubmit implements RequestModel {
    public List<Product> products;
    public long shipAddressId;
    public String payTerm;
    public InvoiceType invoiceType;
    public String invoiceTitle;
    public String idCardNo;

    /**
     * Gson reads and writes this field under the annotated key instead of the field name, so the
     * Java name can change but the key must stay the same.
     */
    @SerializedName("lianCoinDudect")
    public BigDecimal lianCoinDeduct;//联动币

    /**
     * Stays null until the caller assigns a list.
     */
    public java.util.List<RemarkInfo> remarkInfos;

    /*
    * 团购信息
    * */
    public String groupbuyCode;     //团购单号
    public String groupbuyOwner;    // 团购发起人信息







    /**
     * The list is presized to the input size and filled in the input's order. A null argument
     * fails at products.size().
     */
    public SaleOrdersSubmit(@NonNull List<CartListModel.CartProductDetail> products) {
        this.products = new ArrayList<>(products.size());
        for (CartListModel.CartProductDetail detail : products) {
            this.products.add(new Product(detail.productId, detail.cartQuantity));
        }
    }

    /**
     * Its fields are private with getters only, so a Product cannot change after it is built.
     */
    public static class Product {
        private long productId;
        private int quantity;

        public Product(long productId, int quantity) {
            this.productId = productId;
            this.quantity = quantity;
        }

        public long getProductId() {
            return productId;
        }

        public int getQuantity() {
            return quantity;
        }
    }

    /**
     * Pairs a product id with the remarks for that product, and like Product cannot change after
     * construction.
     */
    public static class RemarkInfo {
        private long productId;
        private String remarks;

        public RemarkInfo(long productId, String remarks) {
            this.productId = productId;
            this.remarks = remarks;
        }

        public long getProductId() {
            return productId;
        }

        public String getRemarks() {
            return remarks;
        }
    }

}
