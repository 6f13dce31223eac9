/*
 * Holds one coupon as parsed from the server and lets it travel between Android components as a
 * Parcelable. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them: two longs, five strings, then three serializable objects. A mismatch in that order
 * silently corrupts every later field. amount starts at zero, and the two Joda dates give the
 * validity range shown by the list adapter.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

import org.joda.time.DateTime;

public class Coupon implements Parcelable {

    public long id;
    public long typeId;
    public String code;
    public String name;
    public String description;
    // 状态(正常、即将过期，已过期、已使用)
    public String useStatus;
    // 状态描述
    public String useStatusText;
    public BigDecimal amount = BigDecimal.ZERO;
    // 可使用开始日期
    public DateTime useStartDate;
    // 可使用结束日期
    public DateTime useEndDate;

    protected Coupon(Parcel in) {
        id = in.readLong();
        typeId = in.readLong();
        code = in.readString();
        name = in.readString();
        description = in.readString();
        useStatus = in.readString();
        useStatusText = in.readString();
        // BigDecimal and DateTime are not parcel primitives, so they go through Java
        // serialization; a null written here reads back as null, replacing the zero default of
        // amount.
        amount = (BigDecimal) in.readSerializable();
        useStartDate = (DateTime) in.readSerializable();
        useEndDate = (DateTime) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(typeId);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(useStatus);
        dest.writeString(useStatusText);
        dest.writeSerializable(amount);
        dest.writeSerializable(useStartDate);
        dest.writeSerializable(useEndDate);
    }

    public static final Parcelable.Creator<Coupon> CREATOR = new Parcelable.Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
