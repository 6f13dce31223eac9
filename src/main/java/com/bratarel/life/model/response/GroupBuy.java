/*
 * Describes a group-buy attached to a product and makes it Parcelable. Strings and numbers go
 * through typed Parcel calls, while the enum and both DateTime values go through
 * writeSerializable, so a null in any of them survives the round trip. The static
 * isGroupBuyOngoing check inspects the product detail, product list and cart item types and treats
 * a group-buy as live only while its remaining seconds are above zero.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

/**
 * 团购
 */
public class GroupBuy implements Parcelable {

    public String code;
    public String name;
    /**
     * A value of 0 or less makes isGroupBuyOngoing return false for the owning product.
     */
    public long remainSeconds;//剩余时间
    public int memberNum;//参团人数限制
    public int memberChance;//开团次数
    public GroupbuyKindEnum kindCode;//团购类型
    public DateTime availableFrom;//可用日期从
    public DateTime availableTo;//可用时间到

    /** Constructor using the Parcel */
    protected GroupBuy(Parcel in) {
        // Read order mirrors writeToParcel exactly: two strings, a long, two ints, then three
        // serializables.
        code = in.readString();
        name = in.readString();
        remainSeconds = in.readLong();
        memberNum = in.readInt();
        memberChance = in.readInt();
        kindCode = (GroupbuyKindEnum) in.readSerializable();
        availableFrom = (DateTime) in.readSerializable();
        availableTo = (DateTime) in.readSerializable();
    }

    public static final Creator<GroupBuy> CREATOR = new Creator<GroupBuy>() {
        @Override
        public GroupBuy createFromParcel(Parcel in) {
            return new GroupBuy(in);
        }

        @Override
        public GroupBuy[] newArray(int size) {
            return new GroupBuy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeLong(remainSeconds);
        dest.writeInt(memberNum);
        dest.writeInt(memberChance);
        dest.writeSerializable(kindCode);
        dest.writeSerializable(availableFrom);
        dest.writeSerializable(availableTo);
    }

    /**
     * 是否正在团购中
     */
    public static boolean isGroupBuyOngoing(Object product) {
        // Any other type, including null, leaves this false.
        boolean isGroupBuyOngoing = false;
        if (product instanceof ProductDetailResponse.ProductDetail) {
            ProductDetailResponse.ProductDetail productDetail = (ProductDetailResponse.ProductDetail) product;
            // The && short-circuits, so groupbuy is only dereferenced when isGroupbuy is true; for
            // example remainSeconds 0 yields false even with isGroupbuy set.
            isGroupBuyOngoing = productDetail.isGroupbuy && productDetail.groupbuy.remainSeconds > 0;//剩余时间大于0表示是团购
        } else if (product instanceof ProductListResponse.Data.Produc) {
            ProductListResponse.Data.Produc productDetail = (ProductListResponse.Data.Produc) product;
            isGroupBuyOngoing = productDetail.isGroupbuy && productDetail.groupbuy.remainSeconds > 0;
        } else if (product instanceof CartListModel.CartProductDetail) {
            CartListModel.CartProductDetail cartProductDetail = (CartListModel.CartProductDetail) product;
            // Unlike the two branches above, this one checks groupbuy for null first, so a cart
            // item with no group-buy object returns false instead of failing.
            isGroupBuyOngoing = cartProductDetail.groupbuy != null && cartProductDetail.isGroupbuy && cartProductDetail.groupbuy.remainSeconds > 0;
        }
        return isGroupBuyOngoing;
    }
}
