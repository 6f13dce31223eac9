/*
 * Holds a page of after-sale requests, a count plus items, and each Item can be passed between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel move all seventeen
 * fields in one fixed order. CREATOR rebuilds items from a Parcel.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ExchangesGetListResponse extends ResponseModel {
    public Data data;

    public static class Data {
        public long count;
        public ArrayList<Item> items;

        public static class Item implements Parcelable {
            public long id;
            public String exchangeNo;
            public String orderNo;
            public String applyAt;
            public long productId;
            public int productQuantity;
            public String productName;
            public String productThumbnailUrl;
            public String specification;
            public BigDecimal productPrice;
            public String statusDesc;
            public String duration;
            public String status;
            public String applyType;
            public String address;
            public String applyTypeDesc;
            public boolean isGroupbuy;

            /**
             * Reads in exactly the writeToParcel order. A field added or moved on only one side
             * shifts every later read, so the two lists must change together.
             */
            protected Item(Parcel in) {
                id = in.readLong();
                exchangeNo = in.readString();
                orderNo = in.readString();
                applyAt = in.readString();
                productId = in.readLong();
                productQuantity = in.readInt();
                productName = in.readString();
                productThumbnailUrl = in.readString();
                specification = in.readString();
                // The price goes through Serializable rather than a string, which keeps
                // BigDecimal's scale and allows null.
                productPrice = (BigDecimal) in.readSerializable();
                statusDesc = in.readString();
                duration = in.readString();
                status = in.readString();
                applyType = in.readString();
                address = in.readString();
                applyTypeDesc = in.readString();
                // The boolean is stored as one byte, and any non-zero value is read as true.
                isGroupbuy = in.readByte() != 0;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(id);
                dest.writeString(exchangeNo);
                dest.writeString(orderNo);
                dest.writeString(applyAt);
                dest.writeLong(productId);
                dest.writeInt(productQuantity);
                dest.writeString(productName);
                dest.writeString(productThumbnailUrl);
                dest.writeString(specification);
                dest.writeSerializable(productPrice);
                dest.writeString(statusDesc);
                dest.writeString(duration);
                dest.writeString(status);
                dest.writeString(applyType);
                dest.writeString(address);
                dest.writeString(applyTypeDesc);
                // Written as 1 or 0 to match the byte read in the constructor.
                dest.writeByte((byte) (isGroupbuy ? 1 : 0));
            }

            /**
             * Android looks up this static field to rebuild Item objects and arrays from a Parcel.
             */
            public static final Creator<Item> CREATOR = new Creator<Item>() {
                @Override
                public Item createFromParcel(Parcel in) {
                    return new Item(in);
                }

                @Override
                public Item[] newArray(int size) {
                    return new Item[size];
                }
            };
        }
    }
}
