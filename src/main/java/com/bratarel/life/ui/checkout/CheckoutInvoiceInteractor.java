package com.bratarel.life.ui.checkout;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bratarel.life.model.response.DefaultInvoiceResponse;

/**
 * Contract for holding the checkout invoice info and loading the default one from the server, with
 * the outcome reported through a listener.
 */
public interface CheckoutInvoiceInteractor {

    @NonNull
    DefaultInvoiceResponse.InvoiceInfo getInvoiceInfo();
    void setInvoiceInfo(DefaultInvoiceResponse.InvoiceInfo invoiceInfo);
    void requestGetInvoiceInfo(Context context, Object tag, CheckoutInvoiceInteractor.OnGetInvoiceInfoResponseListener listener);

    interface OnGetInvoiceInfoResponseListener {
        void onGetInvoiceInfoResponseSuccess();
        void onGetInvoiceInfoResponseFailure();
    }
}
