/*
 * Carries update info from a server response: data holds one Version, whose code, url, isMandatory
 * and description can be passed between Android components as a Parcelable.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratarel.loginlib.model.response.ResponseModel;

public class VersionResponse extends ResponseModel {

    public Version data;

    public static class Version implements Parcelable {

        public String code;//当前版本号
        public String url;//升级地址
        public boolean isMandatory;//是否强制升级，true:强制，false:不强制
        public String description;//升级说明


        public static final Creator<Version> CREATOR = new Creator<Version>() {
            @Override
            public Version createFromParcel(Parcel in) {
                return new Version(in);
            }

            @Override
            public Version[] newArray(int size) {
                return new Version[size];
            }
        };

        /**
         * Reads fields in the same order writeToParcel writes them; changing one order without the
         * other shifts every later value.
         */
        protected Version(Parcel in) {
            code = in.readString();
            url = in.readString();
            // The boolean travels as a byte, 1 for true and 0 for false, and any non-zero byte
            // reads back as true.
            isMandatory = in.readByte() != 0;
            description = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(url);
            dest.writeByte((byte) (isMandatory ? 1 : 0));
            dest.writeString(description);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
