/*
 * Returns the member's default invoice setting, where data may be null and callers must check it.
 * InvoiceInfo serves both as a request body through RequestModel and as a Parcelable for passing
 * between components. Its Parcel constructor and writeToParcel use the same three-field order.
 */
package com.bratarel.life.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.model.enums.InvoiceType;
import com.bratarel.loginlib.model.request.RequestModel;
import com.bratarel.loginlib.model.response.ResponseModel;

public class DefaultInvoiceResponse extends ResponseModel {

    @Nullable
    public InvoiceInfo data;

    public static class InvoiceInfo implements Parcelable, RequestModel {
        public long id;
        public InvoiceType invoiceType;
        public String invoiceTitle;

        /**
         * Builds a personal invoice whose title comes from the invoice_type_1 string resource,
         * leaving id at 0. It needs the application instance to be available.
         */
        public static InvoiceInfo newPersonalInstance() {
            InvoiceInfo invoiceInfo = new InvoiceInfo();
            invoiceInfo.invoiceType = InvoiceType.Personal;
            invoiceInfo.invoiceTitle = LifeApplication.getApplication().getString(R.string.invoice_type_1);
            return invoiceInfo;
        }

        @Override
        public String toString() {
            return "InvoiceInfo{" +
                    "id=" + id +
                    ", invoiceType=" + invoiceType +
                    ", invoiceTitle='" + invoiceTitle + '\'' +
                    '}';
        }

        /**
         * Same order as writeToParcel: id, then the type as a serialized enum, which keeps null,
         * then the title.
         */
        protected InvoiceInfo(Parcel in) {
            id = in.readLong();
            invoiceType = (InvoiceType) in.readSerializable();
            invoiceTitle = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeSerializable(invoiceType);
            dest.writeString(invoiceTitle);
        }

        /**
         * No-argument constructor used by newPersonalInstance.
         */
        public InvoiceInfo() {
        }

        public static final Creator<InvoiceInfo> CREATOR = new Creator<InvoiceInfo>() {
            @Override
            public InvoiceInfo createFromParcel(Parcel in) {
                return new InvoiceInfo(in);
            }

            @Override
            public InvoiceInfo[] newArray(int size) {
                return new InvoiceInfo[size];
            }
        };
    }
}
