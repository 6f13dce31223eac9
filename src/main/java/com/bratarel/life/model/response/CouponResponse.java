/*
 * Models the coupon list reply: a data block with the selected tab, the tab list, one page of
 * coupons and the member's current priority. CouponList is Parcelable so a page of coupons can be
 * passed between components. CouponPriority holds the two priority codes that the priority dialog
 * reads and sends, and maps each to display text.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.ArrayList;

public class CouponResponse extends ResponseModel {

    public CouponData data;

    public static class CouponData {

        //当前选中的tab
        public String selectedTab;
        public ArrayList<Tab> tabs;
        public CouponList coupons;

        public String couponPriority;

    }

    public static class CouponList implements Parcelable {
        public boolean isPaged;
        public int count;
        public ArrayList<Coupon> items;

        protected CouponList(Parcel in) {
            isPaged = in.readByte() != 0;
            count = in.readInt();
            // items has no initializer, so it is always null here; this check creates the list
            // that readList then fills.
            if (items == null) {
                items = new ArrayList<Coupon>();
            }
            in.readList(items, Coupon.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean is packed as one byte, 1 or 0, and read back by comparing with 0.
            dest.writeByte((byte) (isPaged ? 0x01 : 0x00));
            dest.writeInt(count);
            dest.writeList(items);
        }

        public static final Parcelable.Creator<CouponList> CREATOR = new Parcelable.Creator<CouponList>() {
            @Override
            public CouponList createFromParcel(Parcel in) {
                return new CouponList(in);
            }

            @Override
            public CouponList[] newArray(int size) {
                return new CouponList[size];
            }
        };
    }

    public static class Tab {
        public String tabKey;
        public String tabText;
        public int tabValue;
    }


    public static class CouponPriority {

        public final static String MAX_AMOUNT = "MaxAmount";
        public final static String TO_EXPIRE = "ToExpire";

        /**
         * Returns an empty string for null or unknown codes, so callers can set text without a
         * null check.
         */
        public static String getCouponPriorityText(String priority) {
            String text = "";
            if (MAX_AMOUNT.equals(priority)) {
                text = "先使用金额大的";
            } else if (TO_EXPIRE.equals(priority)) {
                text = "先使用快到期的";
            }
            return text;
        }
    }

}
