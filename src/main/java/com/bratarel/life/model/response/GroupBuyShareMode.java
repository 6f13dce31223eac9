/*
 * Bundles what is needed to share a group-buy (its code and name, the product image and name, and
 * its kind) into one Parcelable object. It can be built directly through the public constructor or
 * rebuilt from a Parcel through CREATOR. writeToParcel writes four strings and then the enum as a
 * serializable, and the Parcel constructor must read them back in that order.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享拼团
 */
public class GroupBuyShareMode implements Parcelable {

    public String groupBuyCode;
    public String groupBuyName;
    public String productImg;
    public String productName;
    public GroupbuyKindEnum kindEnum;

    public GroupBuyShareMode(String groupBuyCode, String groupBuyName, String productImg, String productName, GroupbuyKindEnum kindEnum) {
        this.groupBuyCode = groupBuyCode;
        this.groupBuyName = groupBuyName;
        this.productImg = productImg;
        this.productName = productName;
        this.kindEnum = kindEnum;
    }

    /**
     * Constructor using the Parcel
     */
    protected GroupBuyShareMode(Parcel in) {
        groupBuyCode = in.readString();
        groupBuyName = in.readString();
        productImg = in.readString();
        productName = in.readString();
        // The enum travels as a serializable, so a null kind is written and read back as null.
        kindEnum = (GroupbuyKindEnum) in.readSerializable();
    }

    public static final Creator<GroupBuyShareMode> CREATOR = new Creator<GroupBuyShareMode>() {
        @Override
        public GroupBuyShareMode createFromParcel(Parcel in) {
            return new GroupBuyShareMode(in);
        }

        @Override
        public GroupBuyShareMode[] newArray(int size) {
            return new GroupBuyShareMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupBuyCode);
        dest.writeString(groupBuyName);
        dest.writeString(productImg);
        dest.writeString(productName);
        dest.writeSerializable(kindEnum);
    }
}
