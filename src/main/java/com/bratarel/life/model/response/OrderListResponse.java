/*
 * Models a page of orders returned by the server; each Order can be passed between Android
 * components as a Parcel. Order's writeToParcel and Parcel constructor must handle the fields in
 * the same sequence, which differs from declaration order: isGroupbuy comes after the status
 * strings, and products and capabilities come last. Most money amounts cross the Parcel as decimal
 * strings, while lianCoinDeduct, the status enum, the product list and capabilities go through
 * Java serialization. That is why the nested Product and Capabilities types implement
 * Serializable.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bratarel.life.model.enums.OrderEnums;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderListResponse extends ResponseModel {
    public Data data;

    public static class Data {
        public ArrayList<Order> items;
        public int count;

        public static class Order implements Parcelable {
            public long id;
            public String orderNo;
            public BigDecimal productAmount;
            /**
             * Maps the JSON key spelled "perferntialAmount" onto this field, so renaming the field
             * leaves parsing intact but changing the annotation breaks it.
             */
            @SerializedName("perferntialAmount")
            public BigDecimal preferentialAmount;
            /**
             * Unlike the other amounts, this one is parcelled as a serializable, so it may be
             * null.
             */
            public BigDecimal lianCoinDeduct;
            public BigDecimal orderFreight;
            public BigDecimal orderAmount;
            public BigDecimal receivableAmount;
            public BigDecimal payableAmount;
            public BigDecimal realIncomeAmount;
            public int orderStatus;//订单状态
            public int shipStatus;//发货状态
            public int payStatus;//支付状态
            public long paymentTerms;
            public String payTermName;
            public String payedAt;
            public String submitAt;
            public int invalidTime;
            public int remainSeconds;
            public boolean isRejected;//是否已经拒签
            public String signedAt;
            public int productCount;
            public ArrayList<Product> products;
            public boolean isGroupbuy;
            public OrderEnums.CombinedSaleOrderStatus combinedSaleOrderStatus;
            @Deprecated
            public String combinedSaleOrderStatusText;
            public String combinedSaleOrderStatusName;
            public String combinedSaleOrderStatusDesc;
            /**
             * Flags for which actions apply to this order; they are parcelled as a single
             * serializable object.
             */
            public Capabilities capabilities;

            public static class Product implements Serializable {
                public long productId;
                public String productName;
                public String productImage;
                public String productImageThumbnail;
                public String sku;
                public String specification;
            }

            /**
             * Returns the thumbnail of the product at index, or "" when index is out of range, so
             * callers can probe positions freely. For example, with 3 products, index 3 or -1
             * gives "". The products list itself must be non-null.
             */
            public String getProductImageThumbnail(int index) {
                if (index >= 0 && index < products.size()) {
                    return products.get(index).productImageThumbnail;
                }
                return "";
            }

            public static class Capabilities implements Serializable {
                public boolean viewCountdown; // 显示支付倒计时
                public boolean pay;           // 支付
                public boolean sign;          // 签收
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Order> CREATOR = new Creator<Order>() {
                @Override
                public Order createFromParcel(Parcel in) {
                    return new Order(in);
                }

                @Override
                public Order[] newArray(int size) {
                    return new Order[size];
                }
            };

            /**
             * Public no-argument constructor that builds an empty order whose fields hold Java
             * defaults.
             */
            public Order() {
            }

            /**
             * Constructor using the Parcel
             */
            protected Order(Parcel in) {
                id = in.readLong();
                orderNo = in.readString();
                // Amounts written with BigDecimal.toString are rebuilt with new
                // BigDecimal(String), which restores both value and scale; "12.50" comes back with
                // scale 2, not as 12.5.
                productAmount = new BigDecimal(in.readString());
                preferentialAmount = new BigDecimal(in.readString());
                lianCoinDeduct = (BigDecimal) in.readSerializable();
                orderFreight = new BigDecimal(in.readString());
                orderAmount = new BigDecimal(in.readString());
                receivableAmount = new BigDecimal(in.readString());
                payableAmount = new BigDecimal(in.readString());
                realIncomeAmount = new BigDecimal(in.readString());
                orderStatus = in.readInt();
                shipStatus = in.readInt();
                payStatus = in.readInt();
                paymentTerms = in.readLong();
                payTermName = in.readString();
                payedAt = in.readString();
                submitAt = in.readString();
                invalidTime = in.readInt();
                remainSeconds = in.readInt();
                // Booleans travel as ints, where 1 means true and anything else reads back as
                // false.
                isRejected = in.readInt() == 1;
                signedAt = in.readString();
                productCount = in.readInt();
                combinedSaleOrderStatus = (OrderEnums.CombinedSaleOrderStatus) in.readSerializable();
                combinedSaleOrderStatusText = in.readString();
                combinedSaleOrderStatusName = in.readString();
                combinedSaleOrderStatusDesc = in.readString();
                // isGroupbuy is read here, after the status strings, to match where writeToParcel
                // puts it.
                isGroupbuy = in.readInt() == 1;
                // This unchecked cast relies on writeToParcel having written an ArrayList of
                // Product.
                products = (ArrayList<Product>) in.readSerializable();
                capabilities = (Capabilities) in.readSerializable();
            }

            @Override
            public void writeToParcel(Parcel out, int flags) {
                out.writeLong(id);
                out.writeString(orderNo);
                // Calling toString requires these amounts to be non-null when an order is
                // parcelled; only lianCoinDeduct tolerates null.
                out.writeString(productAmount.toString());
                out.writeString(preferentialAmount.toString());
                out.writeSerializable(lianCoinDeduct);
                out.writeString(orderFreight.toString());
                out.writeString(orderAmount.toString());
                out.writeString(receivableAmount.toString());
                out.writeString(payableAmount.toString());
                out.writeString(realIncomeAmount.toString());
                out.writeInt(orderStatus);
                out.writeInt(shipStatus);
                out.writeInt(payStatus);
                out.writeLong(paymentTerms);
                out.writeString(payTermName);
                out.writeString(payedAt);
                out.writeString(submitAt);
                out.writeInt(invalidTime);
                out.writeInt(remainSeconds);
                out.writeInt(isRejected ? 1 : 0);
                out.writeString(signedAt);
                out.writeInt(productCount);
                out.writeSerializable(combinedSaleOrderStatus);
                out.writeString(combinedSaleOrderStatusText);
                out.writeString(combinedSaleOrderStatusName);
                out.writeString(combinedSaleOrderStatusDesc);
                out.writeInt(isGroupbuy ? 1 : 0);
                out.writeSerializable(products);
                out.writeSerializable(capabilities);
            }
        }
    }
}
