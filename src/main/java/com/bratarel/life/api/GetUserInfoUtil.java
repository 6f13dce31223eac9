/*
 * Runs a caller-supplied action once user info is available, fetching it from the server when
 * needed. The public overloads only choose between a loading dialog and a RequestStatusLayout, and
 * decide whether cached info may be used. All of them funnel into performActionWithUserInfo. When
 * LifeApplication already has user info and no refresh is forced, the action runs at once without
 * any request. Otherwise the request goes out, and the action runs only on success. On failure,
 * ResponseErrorHandler handles the dialog and layout state and the action is never called.
 */
package com.bratarel.life.api;

import android.view.View;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.model.response.UserInfoResponse;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;
import com.bratarel.loginlib.util.DialogUtil;

import java.util.Map;

public class GetUserInfoUtil {

    public interface RefreshUserInfoSuccess {
        void refreshUserInfoSuccess();
    }

    /**
     * Dialog-only variant: shows the loading dialog, uses no layout and accepts cached info.
     */
    public static void performActionAfterGetUserInfo(BaseActivity activity, RefreshUserInfoSuccess action) {
        performActionAfterGetUserInfo(activity, action, true, null);
    }

    /**
     * Layout-only variant: no loading dialog; loading and error states are shown in the given
     * layout.
     */
    public static void performActionAfterGetUserInfo(BaseActivity activity, RefreshUserInfoSuccess action, RequestStatusLayout layout) {
        performActionAfterGetUserInfo(activity, action, false, layout);
    }

    /**
     * Allows cached info, so no request is made when LifeApplication already has user info.
     */
    public static void performActionAfterGetUserInfo(BaseActivity activity, RefreshUserInfoSuccess action, boolean showLoading, RequestStatusLayout layout) {
        performActionWithUserInfo(activity, action, showLoading, layout, false);
    }

    /**
     * Forces a request even when user info is already held, so the action sees fresh server data.
     */
    public static void performActionAfterRefreshUserInfo(BaseActivity activity, RefreshUserInfoSuccess action, boolean showLoading, RequestStatusLayout layout) {
        performActionWithUserInfo(activity, action, showLoading, layout, true);
    }

    private static void performActionWithUserInfo(final BaseActivity activity, final RefreshUserInfoSuccess action, final boolean showLoading, final RequestStatusLayout layout, final boolean needFresh) {
        // Cached shortcut: with info present and needFresh false, the action runs synchronously
        // and no dialog, layout change or request happens.
        if (LifeApplication.getApplication().hasUserInfo() && !needFresh) {
            if (action != null) {
                action.refreshUserInfoSuccess();
            }
            return;
        }

        if (showLoading) {
            DialogUtil.showLoadingDialog(activity);
        }

        // Passed to ResponseErrorHandler on failure: 2 with a layout, 0 without. This differs from
        // the address helper, which uses 1 when there is no layout.
        final int loadingStatus;
        if (layout != null) {
            loadingStatus = 2;
            layout.setStateLoading(loadingStatus);
            // Retry keeps needFresh, so a retried forced refresh still bypasses the cache.
            layout.setOnRefreshClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performActionWithUserInfo(activity, action, showLoading, layout, needFresh);
                }
            });
        } else {
            loadingStatus = 0;
        }

        ApiClient.requestGetUserInfo(activity != null ? activity.toString() : null, new ApiCallback<UserInfoResponse>() {

            @Override
            public void onSuccess(Map<String, String> headers, UserInfoResponse response) {
                handleUserInfoSuccess(headers, response);
            }

            // The response body is not read here; success only clears loading UI and runs the
            // action.
            void handleUserInfoSuccess(Map<String, String> headers, UserInfoResponse response) {
                if (showLoading) {
                    DialogUtil.dismisLoading();
                }

                if (layout != null) {
                    layout.setStateNormal();
                }


                if (action != null) {
                    action.refreshUserInfoSuccess();
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String responseString) {
                if (showLoading) {
                    DialogUtil.dismisLoading();
                }

                // Neither failure path calls the action, so callers get no signal when the fetch
                // fails.
                ResponseErrorHandler.handleNetworkFailureError(statusCode, throwable, loadingStatus, layout);
            }

            @Override
            public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String responseMsg) {
                if (showLoading) {
                    DialogUtil.dismisLoading();
                }

                ResponseErrorHandler.handleApiStatusError(apiStatusCode, responseMsg, loadingStatus, layout);
            }

        });
    }
}
