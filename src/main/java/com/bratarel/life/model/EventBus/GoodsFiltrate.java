/*
 * Holds goods filter choices, meaning category, brand and supplier ids with their names, and is
 * Parcelable so it can travel in a Parcel; the Parcel constructor must read fields in exactly the
 * order writeToParcel writes them: long, long, String, String, long, String.
 */
package com.bratarel.life.model.EventBus;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.GoodsFiltrateCreator;

public class GoodsFiltrate implements Parcelable{
    public long categoryId;
    public long brandId;
    public String categoryName;
    public String brandName;

    public long supplerId;
    public String supplerName;


    public boolean hasFiltrated() {
        // Only ids count: a positive id in any of the three means filtered, while names are
        // ignored and 0 or negative ids mean unset.
        if ( categoryId > 0 || brandId > 0 || supplerId > 0) {
            return true;
        }
        return false;
    }

    public GoodsFiltrate() {

    }

    public GoodsFiltrate(Parcel in) {
        categoryId = in.readLong();
        brandId = in.readLong();
        categoryName = in.readString();
        brandName = in.readString();
        supplerId= in.readLong();
        supplerName = in.readString();
    }


    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GoodsFiltrate> CREATOR = new GoodsFiltrateCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeLong(categoryId);
        out.writeLong(brandId);
        out.writeString(categoryName);
        out.writeString(brandName);
        out.writeLong(supplerId);
        out.writeString(supplerName);

    }
}
