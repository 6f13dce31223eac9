/*
 * Pairs a product detail with a quantity and copies the product's id into productId; it is
 * Parcelable, with the Parcel constructor reading fields in the same order writeToParcel writes
 * them.
 */
package com.bratarel.life.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratarel.life.model.response.ProductDetailResponse.ProductDetail;

import unnamed.ShoppingCartModelCreator;

@Deprecated
public class ShoppingCartModel implements Parcelable {
	/**
	 * Only set when read from a Parcel, so a model built from a ProductDetail carries 0.
	 */
	private long cartId;
	public long productId;
	public ProductDetail productDetail;
	public int amount;

	private ShoppingCartModel () {

	}

	public ShoppingCartModel (ProductDetail productDetail) {
		// Defaults the amount to 1.
		this(productDetail, 1);
	}

	public ShoppingCartModel(ProductDetail productDetail, int amount) {
		this.productDetail = productDetail;
		// productDetail must be non-null, or reading its id throws NullPointerException.
		this.productId = productDetail.id;
		this.amount = amount;
	}


	public ShoppingCartModel(Parcel in) {
		cartId = in.readLong();
		productId = in.readLong();
		productDetail = in.readParcelable(ProductDetail.class.getClassLoader());
		amount = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeLong(cartId);
		parcel.writeLong(productId);
		// ProductDetail must be Parcelable for this call, and it is read back with its own class
		// loader.
		parcel.writeParcelable(productDetail, i);
		parcel.writeInt(amount);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<ShoppingCartModel> CREATOR = new ShoppingCartModelCreator();

}
