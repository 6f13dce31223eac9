/*
 * Rebuilds ShoppingCartModel objects from a Parcel through the model's Parcel constructor, which
 * has to read the fields in the order the model writes them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratarel.life.model.ShoppingCartModel;

/** ShoppingCartModel.CREATOR: reads a model back with its Parcel constructor. */
public final class ShoppingCartModelCreator implements Parcelable.Creator<ShoppingCartModel> {

  @Override
  public ShoppingCartModel createFromParcel(Parcel in) {
    return new ShoppingCartModel(in);
  }

  @Override
  public ShoppingCartModel[] newArray(int size) {
    // Every slot of the new array starts null, as the Parcelable.Creator contract expects.
    return new ShoppingCartModel[size];
  }
}
