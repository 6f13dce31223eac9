/*
 * Holds the product-detail payload as a ProductDetail under data. That payload nests Label and
 * ProductPackage items, and ProductKind holds a table of kind codes. ProductDetail, Label and
 * ProductPackage are Parcelable. Each writeToParcel writes its fields in a fixed order, and the
 * matching Parcel constructor reads them back in exactly that order, so both sides must change
 * together. Android finds each static CREATOR by name to rebuild an object from a Parcel.
 * ProductDetail's Parcel constructor also leans on the CREATORs and class loaders of the types it
 * contains.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductDetailResponse extends ResponseModel {

    public ProductDetail data;

    /**
     * A full product record that Android can pass between components in a Parcel, where the field
     * order in writeToParcel is the format the Parcel constructor reads back.
     */
    public static class ProductDetail implements Parcelable {
        public long id;
        public long categroyId;
        public String categroyName;
        public long supplierId;
        public String supplierName;
        public String groupId;
        public int groupIdCount;
        public ArrayList<String> images;
        /**
         * Gson fills this field from the JSON key thumImages, so the annotation, not the field
         * name, must match the response.
         */
        @SerializedName("thumImages")
        public ArrayList<String> thumbImages;
        public String coverImage;
        public String name;
        public String title;
        /**
         * 销售价
         */
        public BigDecimal sellingPrice;
        public String specification;
        /**
         * 是否免运费
         */
        public boolean isCarriage;
        /***
         * 有效库存
         */
        public int validStock;
        public boolean isRestrict;
        public int restrictions;
        public int restrictQuantity;
        public String shareUrl;
        public String lianSays;
        public String summary;

        /**
         * 可赠送多少联币
         */
        public int giveLianCoins;
        /**
         * Starts as an empty list, so it stays non-null when the response has no labels key. It
         * also lets the Parcel constructor read straight into it.
         */
        public List<Label> labels = new ArrayList<>();

        /**
         * 在全返情况下，最多可用多少联币抵扣
         */
        public BigDecimal lianCoinDeduct;
        /**
         * 多少钱可以无条件使用联币
         */
        public BigDecimal lianCoinFullUse;
        /**
         * 联币使用
         */
        public long lianCoinUseType;
        /**
         * 可使用联币时最便宜的单价
         */
        public BigDecimal lianCoinCheapestUnitPrice;
        /**
         * 是否使用传统积点
         */
        public boolean isUseWelfareLianCoin;
        /**
         * 联币返利
         */
        public BigDecimal lianCoinRebate = BigDecimal.ZERO;
        /**
         * 联币价
         */
        public BigDecimal lianCoinPrice;

        /**
         * 套餐分开购买
         */
        public List<ProductPackage> bundledProducts;

        /**
         * 商品关联标签
         */
        public List<ProductMark> marks;

        /**
         * 促销
         */
        public List<ProductPromotion> promotions;
        /**
         * 赠品
         */
        public List<Gift> gifts;

        /**
         * Int product kind; ProductKind below names the codes 0 to 3 with the same int type.
         */
        public int kind;

        public boolean isBuyNow;
        /**
         * 是否是1买N商品
         */
        public boolean isGroupbuy;

        /**
         * 如果1买N
         */
        public GroupBuy groupbuy;
        /**
         * 如果计价方式是按面积计价
         */
        public PricePackage pricePackage;

        /**
         * Reads fields in exactly the order writeToParcel wrote them; one read out of order shifts
         * every later read onto the wrong bytes. Field initializers run before this body, so
         * labels is already an empty list and lianCoinRebate's zero is overwritten here.
         */
        protected ProductDetail(Parcel in) {
            id = in.readLong();
            categroyId = in.readLong();
            categroyName = in.readString();
            supplierId = in.readLong();
            supplierName = in.readString();
            groupId = in.readString();
            groupIdCount = in.readInt();
            restrictions = in.readInt();
            restrictQuantity = in.readInt();
            // createStringArrayList returns a new list, or null when writeStringList was given
            // null.
            images = in.createStringArrayList();
            thumbImages = in.createStringArrayList();
            coverImage = in.readString();
            name = in.readString();
            title = in.readString();
            // BigDecimal has no Parcel primitive, so each amount travels through Java
            // serialization and is cast back here.
            sellingPrice = (BigDecimal) in.readSerializable();
            specification = in.readString();
            // Booleans travel as ints 1 or 0, so reading != 0 here and == 1 below give the same
            // result for what writeToParcel writes.
            isCarriage = in.readInt() != 0;
            validStock = in.readInt();
            shareUrl = in.readString();
            lianSays = in.readString();
            summary = in.readString();
            giveLianCoins = in.readInt();
            isRestrict = in.readInt() == 1;
            lianCoinDeduct = (BigDecimal) in.readSerializable();
            lianCoinFullUse = (BigDecimal) in.readSerializable();
            lianCoinUseType = in.readLong();
            // readList appends into an existing list, which is why labels needs its initial empty
            // list.
            in.readList(labels, Label.class.getClassLoader());
            lianCoinCheapestUnitPrice = (BigDecimal) in.readSerializable();
            isUseWelfareLianCoin = in.readInt() == 1;
            lianCoinRebate = (BigDecimal) in.readSerializable();
            lianCoinPrice = (BigDecimal) in.readSerializable();
            // readList needs a non-null target, and these four lists have no initializer, so each
            // is created here before being filled.
            if (bundledProducts == null) {
                bundledProducts = new ArrayList<>();
            }
            in.readList(bundledProducts, ProductPackage.class.getClassLoader());
            if (marks == null) {
                marks = new ArrayList<>();
            }
            in.readList(marks, ProductPackage.class.getClassLoader());
            if (promotions == null) {
                promotions = new ArrayList<>();
            }
            in.readList(promotions, ProductPackage.class.getClassLoader());
            if (gifts == null) {
                gifts = new ArrayList<>();
            }
            // readTypedList with Gift.CREATOR must pair with writeTypedList, since the typed form
            // writes no class name per element.
            in.readTypedList(gifts, Gift.CREATOR);
            kind = in.readInt();
            isBuyNow = in.readInt() == 1;
            isGroupbuy = in.readInt() == 1;
            // Nested Parcelables are read with their own class loader so Android can find their
            // CREATOR from the class name written in the Parcel.
            groupbuy = in.readParcelable(GroupBuy.class.getClassLoader());
            pricePackage = in.readParcelable(PricePackage.class.getClassLoader());
        }

        /**
         * No-arg constructor for JSON parsing and direct construction; fields keep Java defaults
         * except labels and lianCoinRebate.
         */
        public ProductDetail() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeLong(id);
            parcel.writeLong(categroyId);
            parcel.writeString(categroyName);
            parcel.writeLong(supplierId);
            parcel.writeString(supplierName);
            parcel.writeString(groupId);
            parcel.writeInt(groupIdCount);
            parcel.writeInt(restrictions);
            parcel.writeInt(restrictQuantity);
            parcel.writeStringList(images);
            parcel.writeStringList(thumbImages);
            parcel.writeString(coverImage);
            parcel.writeString(name);
            parcel.writeString(title);
            parcel.writeSerializable(sellingPrice);
            parcel.writeString(specification);
            parcel.writeInt(isCarriage ? 1 : 0);
            parcel.writeInt(validStock);
            parcel.writeString(shareUrl);
            parcel.writeString(lianSays);
            parcel.writeString(summary);
            parcel.writeInt(giveLianCoins);
            parcel.writeInt(isRestrict ? 1 : 0);
            parcel.writeSerializable(lianCoinDeduct);
            parcel.writeSerializable(lianCoinFullUse);
            parcel.writeLong(lianCoinUseType);
            // writeList writes a type tag and class name with each element, and the read side
            // rebuilds elements through the class loader it is given.
            parcel.writeList(labels);
            parcel.writeSerializable(lianCoinCheapestUnitPrice);
            parcel.writeInt(isUseWelfareLianCoin ? 1 : 0);
            parcel.writeSerializable(lianCoinRebate);
            parcel.writeSerializable(lianCoinPrice);
            parcel.writeList(bundledProducts);
            parcel.writeList(marks);
            parcel.writeList(promotions);
            parcel.writeTypedList(gifts);
            parcel.writeInt(kind);
            parcel.writeInt(isBuyNow ? 1 : 0);
            parcel.writeInt(isGroupbuy ? 1 : 0);
            parcel.writeParcelable(groupbuy, i);
            parcel.writeParcelable(pricePackage, i);
        }

        /**
         * Android looks up this static field by name to unparcel a ProductDetail; newArray lets it
         * build typed arrays.
         */
        public static final Creator<ProductDetail> CREATOR = new Creator<ProductDetail>() {

            @Override
            public ProductDetail createFromParcel(Parcel in) {
                return new ProductDetail(in);
            }

            @Override
            public ProductDetail[] newArray(int size) {
                return new ProductDetail[size];
            }
        };

        /**
         * Product label parcelled as productId, labelId, labelName, in the same order on both
         * sides.
         */
        public static class Label implements Parcelable {
            public long productId;
            public long labelId;
            public String labelName;

            protected Label(Parcel in) {
                productId = in.readLong();
                labelId = in.readLong();
                labelName = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(productId);
                dest.writeLong(labelId);
                dest.writeString(labelName);
            }

            public static final Creator<Label> CREATOR = new Creator<Label>() {
                @Override
                public Label createFromParcel(Parcel in) {
                    return new Label(in);
                }

                @Override
                public Label[] newArray(int size) {
                    return new Label[size];
                }
            };
        }

        /**
         * Bundle item parcelled as productId, image, quantity. The public no-arg constructor
         * serves JSON parsing and the protected one serves the Parcel.
         */
        public static class ProductPackage implements Parcelable{
            public long productId;
            public String image;
            public int quantity;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(productId);
                dest.writeString(image);
                dest.writeInt(quantity);
            }

            public static final Creator<ProductPackage> CREATOR = new Creator<ProductPackage>() {
                @Override
                public ProductPackage createFromParcel(Parcel in) {
                    return new ProductPackage(in);
                }

                @Override
                public ProductPackage[] newArray(int size) {
                    return new ProductPackage[size];
                }
            };

            public ProductPackage() {
            }

            protected ProductPackage(Parcel in) {
                productId = in.readLong();
                image = in.readString();
                quantity = in.readInt();
            }
        }
    }

    /**
     * Four named int codes, 0 to 3, matching the int type of ProductDetail.kind.
     */
    public static class ProductKind {
        public static final int ProductKindCommon = 0;
        public static final int ProductKindVirtual = 1;
        public static final int ProductKindGift = 2;
        public static final int ProductKindAssembly = 3;
    }

}
