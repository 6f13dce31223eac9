/*
 * Holds the result of submitting orders as a list of OrderSubmit entries. Each entry is an order
 * id and order number, and is Parcelable so it can be passed between Android components.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.ArrayList;

public class SaleOrdersSubmitResponse extends ResponseModel {

    public ArrayList<OrderSubmit> data;

    public static class OrderSubmit implements Parcelable {

        /**
         * 订单Id
         */
        public long orderId;

        /**
         * 返回新订单号
         */
        public String orderNo;

        /**
         * Reads orderId then orderNo, the order writeToParcel writes them; a new field must go
         * into both at the same place.
         */
        protected OrderSubmit(Parcel in) {
            orderId = in.readLong();
            orderNo = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(orderId);
            dest.writeString(orderNo);
        }

        /**
         * Android looks up this static field by name to rebuild an OrderSubmit from a Parcel.
         */
        public static final Creator<OrderSubmit> CREATOR = new Creator<OrderSubmit>() {
            @Override
            public OrderSubmit createFromParcel(Parcel in) {
                return new OrderSubmit(in);
            }

            @Override
            public OrderSubmit[] newArray(int size) {
                return new OrderSubmit[size];
            }
        };
    }

}
