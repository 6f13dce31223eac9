/*
 * Models a promotion with a code, name, type code and a validity window held as Joda DateTime
 * values. It is both Parcelable, for moving between Android components, and Serializable, so it
 * can sit inside Serializable objects such as the order detail data.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * The Parcel constructor and writeToParcel both use the order id, code, name, typeCode,
 * availableFrom, availableTo. A new
 * parcelled field goes into both at the same place.
 */
public class ProductPromotion implements Parcelable ,Serializable{
    public long id;
    public String code;
    public String name;
    public DateTime availableFrom;
    public DateTime availableTo;
    public String typeCode;

    /**
     * No-arg constructor for JSON parsing and direct construction; every field starts as null or
     * 0.
     */
    public ProductPromotion(){

    }

    protected ProductPromotion(Parcel in) {
        id = in.readLong();
        code = in.readString();
        name = in.readString();
        typeCode = in.readString();
        // Joda DateTime is Serializable, so the validity window travels through Java serialization
        // rather than as a plain timestamp.
        availableFrom = (DateTime) in.readSerializable();
        availableTo = (DateTime) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(typeCode);
        dest.writeSerializable(availableFrom);
        dest.writeSerializable(availableTo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductPromotion> CREATOR = new Creator<ProductPromotion>() {
        @Override
        public ProductPromotion createFromParcel(Parcel in) {
            return new ProductPromotion(in);
        }

        @Override
        public ProductPromotion[] newArray(int size) {
            return new ProductPromotion[size];
        }
    };
}
