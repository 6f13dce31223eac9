/*
 * Models the shopping cart: data holds a total quantity plus lists of valid and invalid cart
 * items. Each CartProductDetail holds either response values or values copied by fetchInfo from a
 * product detail. It can be passed between Android components as a Parcelable and reports its
 * stock and purchase-limit state through getCombinedStatus. The Parcel constructor and
 * writeToParcel must keep the same field order, and pricePackage and groupbuy travel as nested
 * Parcelables.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CartListModel extends ResponseModel {
    public CartListData data;

    public static class CartListData {
        public int totalQuantity;
        public List<CartProductDetail> carts;
        public List<CartProductDetail> invalidCarts;
    }

    public static class CartProductDetail implements Parcelable {
        public long productId;
        public long supplierId;
        public String supplierName;
        public String productName;
        public String specification;
        public BigDecimal purchasePrice;
        public int purchaseQuantity;
        public int cartQuantity;
        public String productCoverImage;
        public boolean isRestrict;
        public int canBuyQuantity;
        public int restrictions;
        public int surplusStock;
        public Status status;
        public BigDecimal lianCoinDeduct;
        public BigDecimal lianCoinFullUse;
        public BigDecimal lianCoinPrice;
        public BigDecimal lianCoinRebate;
        public List<Gift> gifts;
        public boolean isChecked;
        public String createdAt;
        public String lastModifiedAt;
        public PricePackage pricePackage;
        /**
         * 团购相关数据
         */
        public GroupBuy groupbuy;
        public boolean isGroupbuy;
        public String groupbuyCode;
        public GroupbuyKindEnum groupbuyKindEnum;
        public long ownerMerberId; // 团长id

        public enum Status {
            UnderCarriage, // 下架
            SoldOut, // 售罄
            LackStock,// 缺货
            NoExists,
            Restricts,// 限购
            NotInCart     // 购物车中不存在
        }

        /**
         * Combined view of the purchase-limit flag and the lack-of-stock status, as worked out by
         * getCombinedStatus.
         */
        public enum RestrictsOrLackStockStatus {
            None, // 无缺货无限购
            RestrictsOnly,
            LackStockOnly,
            RestrictsAndLackStock
        }

        /**
         * Without a limit, only LackStock counts. With a limit, LackStock becomes both when
         * cartQuantity exceeds restrictions, and Restricts becomes both when cartQuantity exceeds
         * surplusStock. For example, isRestrict true, status Restricts, cartQuantity 5 and
         * surplusStock 3 give RestrictsAndLackStock, while surplusStock 8 gives RestrictsOnly. Any
         * other case gives None.
         */
        public RestrictsOrLackStockStatus getCombinedStatus() {
            if (!isRestrict) {
                if (status == Status.LackStock) {
                    return RestrictsOrLackStockStatus.LackStockOnly;
                }
            } else {
                if (status == Status.LackStock) {
                    // Equal counts are not over the limit: cartQuantity 3 with restrictions 3
                    // stays LackStockOnly.
                    if (cartQuantity > restrictions) {
                        return RestrictsOrLackStockStatus.RestrictsAndLackStock;
                    } else {
                        return RestrictsOrLackStockStatus.LackStockOnly;
                    }
                } else if (status == Status.Restricts) {
                    if (cartQuantity > surplusStock) {
                        return RestrictsOrLackStockStatus.RestrictsAndLackStock;
                    } else {
                        return RestrictsOrLackStockStatus.RestrictsOnly;
                    }
                }
            }
            return RestrictsOrLackStockStatus.None;
        }

        public CartProductDetail() {
        }

        /**
         * Non-group-buy shortcut that passes false and -1, so the group-buy fields are left
         * untouched.
         */
        public void fetchInfo(ProductDetailResponse.ProductDetail productDetail, int purchaseQuantity) {
            fetchInfo(productDetail, purchaseQuantity, false,-1L);
        }
        /**
         * Copies product fields and sets both purchaseQuantity and cartQuantity to the given
         * quantity. Status, limits, stock, isChecked, pricePackage and groupbuy are not set here
         * and keep their current values. When isGroupbuy is true, productDetail.groupbuy must be
         * non-null or reading its code throws NullPointerException. When it is false, the
         * group-buy code, kind and owner id stay as they were.
         */
        public void fetchInfo(ProductDetailResponse.ProductDetail productDetail, int purchaseQuantity,boolean isGroupbuy,long ownerMerberId) {
            this.productId = productDetail.id;
            this.supplierId = productDetail.supplierId;
            this.productName = productDetail.name;
            this.supplierName = productDetail.supplierName;
            this.specification = productDetail.specification;
            this.purchaseQuantity = purchaseQuantity;
            this.cartQuantity = purchaseQuantity;
            this.purchasePrice = productDetail.sellingPrice;
            this.productCoverImage = productDetail.coverImage;
            this.lianCoinDeduct = productDetail.lianCoinDeduct;
            this.lianCoinFullUse = productDetail.lianCoinFullUse;
            this.lianCoinPrice = productDetail.lianCoinPrice;
            this.lianCoinRebate = productDetail.lianCoinRebate;
            this.gifts = productDetail.gifts;
            this.isGroupbuy = isGroupbuy;
            if(isGroupbuy){
                this.groupbuyCode = productDetail.groupbuy.code;
                this.groupbuyKindEnum = productDetail.groupbuy.kindCode;
                this.ownerMerberId = ownerMerberId;
            }
        }

        /**
         * Reads in the same order writeToParcel writes, so a change on one side must be mirrored
         * on the other or every later value is misread. isRestrict uses a byte while isGroupbuy
         * uses an int, and each side must keep the same width.
         */
        protected CartProductDetail(Parcel in) {
            productId = in.readLong();
            supplierId = in.readLong();
            supplierName = in.readString();
            productName = in.readString();
            specification = in.readString();
            purchasePrice = (BigDecimal) in.readSerializable();
            purchaseQuantity = in.readInt();
            cartQuantity = in.readInt();
            productCoverImage = in.readString();
            isRestrict = in.readByte() != 0;
            canBuyQuantity = in.readInt();
            restrictions = in.readInt();
            surplusStock = in.readInt();
            // status is read as a serialized enum, so an unset status comes back as null.
            status = (Status) in.readSerializable();
            lianCoinDeduct = (BigDecimal) in.readSerializable();
            lianCoinFullUse = (BigDecimal) in.readSerializable();
            // These two travel as Serializable like the other coin fields, so null survives.
            lianCoinPrice = (BigDecimal) in.readSerializable();
            lianCoinRebate = (BigDecimal) in.readSerializable();
            // Unchecked cast: the list comes back as whatever Serializable list type was written.
            gifts = (List<Gift>) in.readSerializable();
            isGroupbuy = in.readInt() == 1;// 1 means true
            groupbuyCode = in.readString();
            groupbuyKindEnum = (GroupbuyKindEnum) in.readSerializable();
            ownerMerberId = in.readLong();
            pricePackage = in.readParcelable(PricePackage.class.getClassLoader());
            groupbuy = in.readParcelable(GroupBuy.class.getClassLoader());

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(productId);
            dest.writeLong(supplierId);
            dest.writeString(supplierName);
            dest.writeString(productName);
            dest.writeString(specification);
            dest.writeSerializable(purchasePrice);
            dest.writeInt(purchaseQuantity);
            dest.writeInt(cartQuantity);
            dest.writeString(productCoverImage);
            dest.writeByte((byte) (isRestrict ? 1 : 0));
            dest.writeInt(canBuyQuantity);
            dest.writeInt(restrictions);
            dest.writeInt(surplusStock);
            dest.writeSerializable(status);
            dest.writeSerializable(lianCoinDeduct);
            dest.writeSerializable(lianCoinFullUse);
            dest.writeSerializable(lianCoinPrice);
            dest.writeSerializable(lianCoinRebate);
            // The cast needs the runtime List to be a Serializable type such as ArrayList;
            // otherwise it throws ClassCastException.
            dest.writeSerializable((Serializable) gifts);
            dest.writeInt(isGroupbuy?1:0);
            dest.writeString(groupbuyCode);
            dest.writeSerializable(groupbuyKindEnum);
            dest.writeLong(ownerMerberId);
            // writeParcelable accepts null, so an item without a price package or group-buy data
            // still round-trips with those fields null.
            dest.writeParcelable(pricePackage,flags);
            dest.writeParcelable(groupbuy,flags);
        }

        /**
         * Android uses this static field to rebuild items and arrays from a Parcel.
         */
        public static final Creator<CartProductDetail> CREATOR = new Creator<CartProductDetail>() {
            @Override
            public CartProductDetail createFromParcel(Parcel in) {
                return new CartProductDetail(in);
            }

            @Override
            public CartProductDetail[] newArray(int size) {
                return new CartProductDetail[size];
            }
        };
    }

}
