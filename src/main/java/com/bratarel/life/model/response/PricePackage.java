/*
 * Describes a price package (a promotion price with coin deduction, rebate and full-use values,
 * plus an availability window) and makes it Parcelable. Numbers and strings use typed Parcel
 * calls, while the BigDecimal and DateTime fields travel as serializables, so nulls survive. The
 * static isPromotionsOngoing decides whether a product's package is active right now, and
 * getPromotionPrice uses that check to choose between the package price and the product's regular
 * price, then formats the result.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratarel.life.util.NumbericUtil;

import java.math.BigDecimal;

import org.joda.time.DateTime;

/**
 * 价格套餐
 */
public class PricePackage implements Parcelable {

    public String priceName;
    public int lianCoinUseType;//联动币使用信息
    public String linkUrl;
    public BigDecimal price;
    public BigDecimal lianCoinDeduct;//联动币抵扣
    public BigDecimal lianCoinRebate;//赠送联动币
    public BigDecimal lianCoinFullUse;//联动币全款购买
    public DateTime availableFrom;
    public DateTime availableTo;
    /**
     * Seconds left until the promotion ends; it must be above 0 for the promotion to count as
     * ongoing.
     */
    public long remainSeconds;
    /**
     * Seconds until the promotion starts; it must be 0 or less for the promotion to count as
     * ongoing.
     */
    public long preludeSeconds;//促销距离开始的剩余时间

    /** Constructor using the Parcel */
    protected PricePackage(Parcel in) {
        priceName = in.readString();
        lianCoinUseType = in.readInt();
        linkUrl = in.readString();
        price = (BigDecimal) in.readSerializable();
        lianCoinDeduct = (BigDecimal) in.readSerializable();
        // lianCoinFullUse is read before lianCoinRebate, the reverse of declaration order,
        // matching writeToParcel; both sides must change together.
        lianCoinFullUse = (BigDecimal) in.readSerializable();
        lianCoinRebate = (BigDecimal) in.readSerializable();
        availableFrom = (DateTime) in.readSerializable();
        availableTo = (DateTime) in.readSerializable();
        remainSeconds = in.readLong();
        preludeSeconds = in.readLong();
    }

    public static final Creator<PricePackage> CREATOR = new Creator<PricePackage>() {
        @Override
        public PricePackage createFromParcel(Parcel in) {
            return new PricePackage(in);
        }

        @Override
        public PricePackage[] newArray(int size) {
            return new PricePackage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(priceName);
        dest.writeInt(lianCoinUseType);
        dest.writeString(linkUrl);
        dest.writeSerializable(price);
        dest.writeSerializable(lianCoinDeduct);
        dest.writeSerializable(lianCoinFullUse);
        dest.writeSerializable(lianCoinRebate);
        dest.writeSerializable(availableFrom);
        dest.writeSerializable(availableTo);
        dest.writeLong(remainSeconds);
        dest.writeLong(preludeSeconds);
    }

    /**
     * 是否在促销中
     */
    public static boolean isPromotionsOngoing(Object product) {
        // Null or any type other than the three handled below returns false.
        boolean isPromotionsOngoing = false;
        if (product instanceof ProductDetailResponse.ProductDetail) {
            ProductDetailResponse.ProductDetail productDetail = (ProductDetailResponse.ProductDetail) product;
            // Example: remainSeconds 3600 with preludeSeconds 600 means not yet started, so false;
            // with preludeSeconds 0 it is true.
            isPromotionsOngoing = productDetail.pricePackage != null && productDetail.pricePackage.remainSeconds > 0 && productDetail.pricePackage.preludeSeconds <= 0;//剩余时间大于0且已开始表示正在促销中
        } else if (product instanceof ProductListResponse.Data.Produc) {
            ProductListResponse.Data.Produc productDetail = (ProductListResponse.Data.Produc) product;
            isPromotionsOngoing = productDetail.pricePackage != null && productDetail.pricePackage.remainSeconds > 0 && productDetail.pricePackage.preludeSeconds <= 0;
        } else if (product instanceof CartListModel.CartProductDetail) {
            CartListModel.CartProductDetail cartProductDetail = (CartListModel.CartProductDetail) product;
            isPromotionsOngoing = cartProductDetail.pricePackage != null && cartProductDetail.pricePackage.remainSeconds > 0 && cartProductDetail.pricePackage.preludeSeconds <= 0;
        }
        return isPromotionsOngoing;
    }

    /**
     * 根据是否有促销获取商品价格
     */
    public static String getPromotionPrice(Object product) {
        // Null or an unrecognized type returns "" rather than a formatted price.
        String promotionPrice = "";
        if (product instanceof ProductDetailResponse.ProductDetail) {
            ProductDetailResponse.ProductDetail productDetail = (ProductDetailResponse.ProductDetail) product;
            // The package price is read only after isPromotionsOngoing confirmed pricePackage is
            // non-null, so the null case falls back to sellingPrice.
            promotionPrice = NumbericUtil.showPrice(isPromotionsOngoing(productDetail) ? productDetail.pricePackage.price : productDetail.sellingPrice);
        } else if (product instanceof ProductListResponse.Data.Produc) {
            ProductListResponse.Data.Produc productDetail = (ProductListResponse.Data.Produc) product;
            promotionPrice = NumbericUtil.showPrice(isPromotionsOngoing(product) ? productDetail.pricePackage.price : productDetail.sellingPrice);
        } else if (product instanceof CartListModel.CartProductDetail) {
            CartListModel.CartProductDetail cartProductDetail = (CartListModel.CartProductDetail) product;
            // Cart items fall back to purchasePrice instead of sellingPrice when no promotion is
            // running.
            promotionPrice = NumbericUtil.showPrice(isPromotionsOngoing(product) ? cartProductDetail.pricePackage.price : cartProductDetail.purchasePrice);
        }
        return promotionPrice;
    }
}
