/*
 * Holds one gift item from an order response and can travel between Android components as a Parcel
 * or through Java serialization. Parcel transport is symmetric: writeToParcel emits the seven
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 赠品
 */
public class Gift implements Parcelable, Serializable {

    public long orderProductId;
    public long productId;
    public String productSku;
    public String productName;
    public String specification;
    public String productImage;
    public int quantity;

    /**
     * Private, so code outside this class cannot build an empty Gift directly; within the shown
     * code, instances come from CREATOR reading a Parcel.
     */
    private Gift() {
    }

    /**
     * Constructor using the Parcel
     */
    protected Gift(Parcel in) {
        // The reads must follow writeToParcel field for field (long, long, four strings, int);
        // reordering either side shifts every later value.
        orderProductId = in.readLong();
        productId = in.readLong();
        productSku = in.readString();
        productName = in.readString();
        specification = in.readString();
        productImage = in.readString();
        quantity = in.readInt();
    }

    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel in) {
            return new Gift(in);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orderProductId);
        dest.writeLong(productId);
        dest.writeString(productSku);
        dest.writeString(productName);
        dest.writeString(specification);
        dest.writeString(productImage);
        dest.writeInt(quantity);
    }
}
