/*
 * Holds a set of goods filter criteria (ids, names, keywords, tags, sort mode) and can be passed
 * between Android components as a Parcelable. The parcel constructor and writeToParcel must read
 * and write the fields in exactly the same order and types, because a Parcel carries no field
 * names.
 */
package com.bratarel.life.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GoodsFiltrate implements Parcelable {
    public long categoryId;
    public long brandId;
    public long supplerId;
    public long parentCategoryId;
    public long productId;

    public String categoryName;
    public String brandName;
    public String supplerName;
    public String parentCategoryName;
    public String keywords;
    public String groupId;
    public String productIds;

    /**
     * 排序方式
     */
    public int mode;

    /**
     * Starts as an empty list so the parcel constructor has a target for readStringList, which
     * fills an existing list in place.
     */
    public List<String> tags = new ArrayList<String>();

    public GoodsFiltrate(){}

    /**
     * Reads fields in the same order that writeToParcel writes them. A field added to one method
     * must be added at the same position in the other, or every later value is read out of step.
     */
    protected GoodsFiltrate(Parcel in) {
        categoryId = in.readLong();
        brandId = in.readLong();
        categoryName = in.readString();
        brandName = in.readString();
        supplerId = in.readLong();
        supplerName = in.readString();
        parentCategoryId = in.readLong();
        parentCategoryName = in.readString();
        in.readStringList(tags);
        keywords = in.readString();
        mode = in.readInt();
        productId = in.readLong();
        groupId = in.readString();
        productIds = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(categoryId);
        dest.writeLong(brandId);
        dest.writeString(categoryName);
        dest.writeString(brandName);
        dest.writeLong(supplerId);
        dest.writeString(supplerName);
        dest.writeLong(parentCategoryId);
        dest.writeString(parentCategoryName);
        dest.writeStringList(tags);
        dest.writeString(keywords);
        dest.writeInt(mode);
        dest.writeLong(productId);
        dest.writeString(groupId);
        dest.writeString(productIds);
    }

    /**
     * Android uses this Creator to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<GoodsFiltrate> CREATOR = new Creator<GoodsFiltrate>() {
        @Override
        public GoodsFiltrate createFromParcel(Parcel in) {
            return new GoodsFiltrate(in);
        }

        @Override
        public GoodsFiltrate[] newArray(int size) {
            return new GoodsFiltrate[size];
        }
    };
}
