/*
 * Holds the payment summary of one order (id, order number, payable amount, product count,
 * countdown flag). It is built from either an order list entry or an order detail, and is passed
 * between Android components as a Parcelable.
 */
package com.bratarel.life.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratarel.life.model.response.OrderListResponse;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;

import java.math.BigDecimal;

public class PayMode implements Parcelable {

    public long id;
    public String orderNo;
    public BigDecimal payableAmount;
    public int productCount;
    public boolean viewCountdown;
    public PayMode() {
    }

    public PayMode(OrderListResponse.Data.Order order) {
        this.id = order.id;
        this.orderNo = order.orderNo;
        this.payableAmount = order.payableAmount;
        this.productCount = order.productCount;
        // A null capabilities object turns the countdown flag off instead of throwing.
        this.viewCountdown = order.capabilities != null && order.capabilities.viewCountdown;
    }
    public PayMode(SaleOrdersDetailResponse.Data data) {
        this.id = data.id;
        this.orderNo = data.orderNo;
        this.payableAmount = data.payableAmount;
        this.productCount = data.productCount;
        this.viewCountdown = data.capabilities != null && data.capabilities.viewCountdown;
    }

    /**
     * Reads fields in the same order that writeToParcel writes them; the amount arrives as a
     * double and is turned back into a BigDecimal from that double.
     */
    protected PayMode(Parcel in) {
        id = in.readLong();
        orderNo = in.readString();
        productCount = in.readInt();
        viewCountdown = in.readByte() != 0;
        payableAmount = new BigDecimal(in.readDouble());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(orderNo);
        dest.writeInt(productCount);
        dest.writeByte((byte) (viewCountdown ? 1 : 0));
        // payableAmount must be non-null here, because doubleValue is called on it directly.
        dest.writeDouble(payableAmount.doubleValue());
    }

    /**
     * Android uses this Creator to rebuild PayMode instances and arrays from a Parcel.
     */
    public static final Creator<PayMode> CREATOR = new Creator<PayMode>() {
        @Override
        public PayMode createFromParcel(Parcel in) {
            return new PayMode(in);
        }

        @Override
        public PayMode[] newArray(int size) {
            return new PayMode[size];
        }
    };
}
