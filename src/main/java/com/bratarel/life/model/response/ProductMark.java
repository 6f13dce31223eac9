/*
 * A mark record tied to a product by productId. It is Parcelable so ProductDetail can carry its
 * marks list across components, with writeToParcel and the Parcel constructor using the same
 * six-field order.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductMark implements Parcelable{

    public long productId;
    public long id;
    public String name;
    public String kindCode;
    public String iconUrl;
    public String remarks;

    /**
     * Reads productId, id, name, kindCode, iconUrl, remarks in that order; a new field must go at
     * the same place in writeToParcel.
     */
    protected ProductMark(Parcel in) {
        productId = in.readLong();
        id = in.readLong();
        name = in.readString();
        kindCode = in.readString();
        iconUrl = in.readString();
        remarks = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productId);
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(kindCode);
        dest.writeString(iconUrl);
        dest.writeString(remarks);
    }

    public static final Creator<ProductMark> CREATOR = new Creator<ProductMark>() {
        @Override
        public ProductMark createFromParcel(Parcel in) {
            return new ProductMark(in);
        }

        @Override
        public ProductMark[] newArray(int size) {
            return new ProductMark[size];
        }
    };
}
