/*
 * Carries a list of delivery addresses and lets each Address cross Android component boundaries as
 * a Parcelable. The Parcel constructor and writeToParcel move the nine fields in one fixed order,
 * and CREATOR rebuilds an Address from a Parcel. Equality and hashing use every field except
 * isDefault, so the same address compares equal whether or not it is marked default.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.ArrayList;

public class AddressListResponse extends ResponseModel {
    public ArrayList<Address> data;

    public static class Address implements Parcelable {
        public long id;
        public String name;
        public String mobile;
        public long regionId;
        public long provinceId;
        public long cityId;
        public String regionName;
        public String address;
        public boolean isDefault;

        /**
         * Reads fields in exactly the order writeToParcel writes them. Adding, removing or
         * reordering a field on one side without the other shifts every later read. isDefault
         * comes back from an int where 1 means true.
         */
        protected Address(Parcel in) {
            id = in.readLong();
            name = in.readString();
            mobile = in.readString();
            regionId = in.readLong();
            provinceId = in.readLong();
            cityId = in.readLong();
            regionName = in.readString();
            address = in.readString();
            isDefault = in.readInt() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(mobile);
            dest.writeLong(regionId);
            dest.writeLong(provinceId);
            dest.writeLong(cityId);
            dest.writeString(regionName);
            dest.writeString(address);
            // The boolean is stored as an int, 1 or 0, to match the read in the constructor.
            dest.writeInt(isDefault ? 1 : 0);
        }

        /**
         * Android looks up this static field by name to rebuild Address objects and arrays from a
         * Parcel.
         */
        public static final Creator<Address> CREATOR = new Creator<Address>() {
            @Override
            public Address createFromParcel(Parcel in) {
                return new Address(in);
            }

            @Override
            public Address[] newArray(int size) {
                return new Address[size];
            }
        };

        /**
         * Compares the four numeric ids first, then the strings null-safely. isDefault is left
         * out, matching hashCode.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Address address1 = (Address) o;

            if (id != address1.id) return false;
            if (regionId != address1.regionId) return false;
            if (provinceId != address1.provinceId) return false;
            if (cityId != address1.cityId) return false;
            if (name != null ? !name.equals(address1.name) : address1.name != null) return false;
            if (mobile != null ? !mobile.equals(address1.mobile) : address1.mobile != null) return false;
            if (regionName != null ? !regionName.equals(address1.regionName) : address1.regionName != null)
                return false;
            return address != null ? address.equals(address1.address) : address1.address == null;

        }

        @Override
        public int hashCode() {
            // Folds each long into an int by XORing its high and low halves, so id 5 gives 5. It
            // then combines the fields with factor 31, with null strings counting as 0.
            int result = (int) (id ^ (id >>> 32));
            result = 31 * result + (name != null ? name.hashCode() : 0);
            result = 31 * result + (mobile != null ? mobile.hashCode() : 0);
            result = 31 * result + (int) (regionId ^ (regionId >>> 32));
            result = 31 * result + (int) (provinceId ^ (provinceId >>> 32));
            result = 31 * result + (int) (cityId ^ (cityId >>> 32));
            result = 31 * result + (regionName != null ? regionName.hashCode() : 0);
            result = 31 * result + (address != null ? address.hashCode() : 0);
            return result;
        }
    }
}
