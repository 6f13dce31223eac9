/*
 * Keeps the invoice info for checkout and fetches the default from the API. requestGetInvoiceInfo
 * shows a loading dialog and performs a GetInvoiceRequest; on each outcome it dismisses the dialog
 * and calls the optional listener, and failures also show a toast. getInvoiceInfo returns the
 * loaded or set value, or a personal-invoice fallback.
 */
package com.bratarel.life.ui.checkout;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bratarel.life.api.request.GetInvoiceRequest;
import com.bratarel.life.model.response.DefaultInvoiceResponse;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;

import java.util.Map;

public class CheckoutInvoiceInteractorImpl implements CheckoutInvoiceInteractor {

    private DefaultInvoiceResponse.InvoiceInfo invoiceInfo;

    @NonNull
    @Override
    public DefaultInvoiceResponse.InvoiceInfo getInvoiceInfo() {
        // The fallback isn't stored in the field, so edits to it are kept only if passed back
        // through setInvoiceInfo.
        if (invoiceInfo != null) {
            return invoiceInfo;
        } else {
            return DefaultInvoiceResponse.InvoiceInfo.newPersonalInstance();
        }
    }

    @Override
    public void setInvoiceInfo(DefaultInvoiceResponse.InvoiceInfo invoiceInfo){
        this.invoiceInfo=invoiceInfo;
    }

    @Override
    public void requestGetInvoiceInfo(Context context, Object tag, final CheckoutInvoiceInteractor.OnGetInvoiceInfoResponseListener listener) {
        DialogUtil.showLoadingDialog(context);

        GetInvoiceRequest request = new GetInvoiceRequest(tag, new ApiCallback<DefaultInvoiceResponse>() {

            @Override
            public void onSuccess(Map<String, String> headers, DefaultInvoiceResponse responseModel) {
                onInvoiceInfoLoaded(headers, responseModel);
            }

            public void onInvoiceInfoLoaded(Map<String, String> headers, DefaultInvoiceResponse defaultInvoiceResponse) {
                // Stored even when null, in which case getInvoiceInfo falls back again.
                invoiceInfo = defaultInvoiceResponse.data;
                DebugLog.d(invoiceInfo != null ? invoiceInfo.toString() : "InvoiceInfo null.");

                DialogUtil.dismisLoading();
                // The listener may be null; the loaded info is then just cached.
                if (listener != null) {
                    listener.onGetInvoiceInfoResponseSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String responseString) {
                DialogUtil.dismisLoading();
                ResponseErrorHandler.handleNetworkFailureError(statusCode, throwable, ResponseErrorHandler.UX_MODE_TOAST, null);
                if (listener != null) {
                    listener.onGetInvoiceInfoResponseFailure();
                }
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> headers, String message) {
                DialogUtil.dismisLoading();
                ResponseErrorHandler.handleApiStatusError(statusCode, message, ResponseErrorHandler.UX_MODE_TOAST, null);
                if (listener != null) {
                    listener.onGetInvoiceInfoResponseFailure();
                }
            }
        });
        SDKApiClient.getInstance().performRequest(request);
    }
}
