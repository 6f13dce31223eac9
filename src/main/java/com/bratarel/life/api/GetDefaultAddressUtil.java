/*
 * Fetches the member's address list through ApiClient and reports the outcome to an
 * OnGetAddressListListener, optionally driving a loading dialog and a RequestStatusLayout along
 * the way. The static entry point shows the dialog if asked, puts the layout into a loading state,
 * points the layout's refresh button back at itself, then issues the request. Every callback path
 * dismisses the dialog when it was shown. Success restores the layout and hands over the list;
 * both failure paths let ResponseErrorHandler show the error before the listener is told.
 */
package com.bratarel.life.api;

import android.view.View;

import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DialogUtil;

import java.util.ArrayList;
import java.util.Map;

public class GetDefaultAddressUtil {

    /**
     * Each path of the request callback calls one of these; the failure method gets no detail
     * because ResponseErrorHandler has already dealt with the error.
     */
    public interface OnGetAddressListListener {
        void onGetAddressListSuccess(ArrayList<AddressListResponse.Address> addressList);
        void onGetAddressListFailure();
    }

    public static void performActionAfterGetAddressList(final BaseActivity activity, final boolean isDefault, final OnGetAddressListListener listener, final boolean showLoading, final RequestStatusLayout layout) {
        if (showLoading) {
            DialogUtil.showLoadingDialog(activity);
        }

        // Status passed to ResponseErrorHandler on failure: 2 when a layout is given, otherwise 1.
        // It is final so the anonymous callback can capture it.
        final int loadingStatus;
        if (layout != null) {
            loadingStatus = 2;
            layout.setStateLoading(loadingStatus);
            // The retry handler re-runs the whole method with the same arguments, so a tap repeats
            // the dialog, the layout loading state and the listener notification.
            layout.setOnRefreshClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performActionAfterGetAddressList(activity, isDefault, listener, showLoading, layout);
                }
            });
        } else {
            loadingStatus = 1;
        }

        // The activity's string form is used as the request tag; a null activity gives a null tag.
        ApiClient.requestGetAddressList(activity != null ? activity.toString() : null, isDefault, new ApiCallback<AddressListResponse>() {

            @Override
            public void onSuccess(Map<String, String> headers, AddressListResponse response) {
                handleAddressListSuccess(headers, response);
            }

            void handleAddressListSuccess(Map<String, String> headers, AddressListResponse response) {
                if (showLoading) {
                    DialogUtil.dismisLoading();
                }
                if (layout != null) {
                    layout.setStateNormal();
                }

                // response.data goes to the listener as-is, with no copy or null check here.
                listener.onGetAddressListSuccess(response.data);
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String responseString) {
                if (showLoading) {
                    DialogUtil.dismisLoading();
                }

                ResponseErrorHandler.handleNetworkFailureError(statusCode, throwable, loadingStatus, layout);

                listener.onGetAddressListFailure();
            }

            @Override
            public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String responseMsg) {
                if (showLoading) {
                    DialogUtil.dismisLoading();
                }

                ResponseErrorHandler.handleApiStatusError(apiStatusCode, responseMsg, loadingStatus, layout);

                listener.onGetAddressListFailure();
            }

        });
    }
}
