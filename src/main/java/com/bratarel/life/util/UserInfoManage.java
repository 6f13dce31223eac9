package com.bratarel.life.util;

import com.bratarel.life.LifeApplication;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.event.RefreshUserInfoCompletedEvent;
import com.bratarel.life.event.RefreshUserInfoEventStart;
import com.bratarel.life.model.response.UserInfoResponse;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.event.SignedOutEvent;
import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

import java.util.Map;

/**
 * 用户信息管理. Registered once on SDKEventBus by LifeApplication; it is the only handler of
 * RefreshUserInfoEventStart and keeps the app session (LifeApplication.setSession/clearSession)
 * in step with sign-in and sign-out.
 */
public class UserInfoManage {

    /**
     * Delivered on the main thread, because ProxyBridge posts from the JavaScript thread and the
     * completed event redraws views.
     */
    public void onEventMainThread(RefreshUserInfoEventStart event) {
        if (!LoginLibrary.getInstance().isUserSignedIn()) {
            // Nothing to fetch for an anonymous session.
            postCompleted(event.postEvent, false);
        } else if (!event.forceRefresh && LifeApplication.getApplication().hasUserInfo()) {
            postCompleted(event.postEvent, true);
        } else {
            requestUserInfo(event.postEvent, event.mode, event.requestStatusLayout, false);
        }
    }

    /**
     * Also posted for anonymous sign-ins. After a real sign-in the user info is loaded, then the
     * page saved by LifeApplication.goSignIn is opened.
     */
    public void onEventMainThread(SignedInEvent event) {
        LifeApplication.getApplication().setJPushMember();
        if (LoginLibrary.getInstance().isUserSignedIn()) {
            requestUserInfo(true, 0, null, true);
        }
    }

    public void onEventMainThread(SignedOutEvent event) {
        LifeApplication.getApplication().clearSession();
    }

    private void requestUserInfo(final boolean postEvent, final int mode,
                                 final RequestStatusLayout statusLayout, final boolean jumpAfterSignIn) {
        if (statusLayout != null) {
            statusLayout.setStateLoading(mode);
        }
        // ApiClient stores the user info as the session before onSuccess runs.
        ApiClient.requestGetUserInfo(this, new ApiCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(Map<String, String> headers, UserInfoResponse response) {
                if (statusLayout != null) {
                    statusLayout.setStateNormal();
                }
                postCompleted(postEvent, true);
                if (jumpAfterSignIn) {
                    LifeApplication.getApplication().jumpPageAfterSignIn();
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String message) {
                ResponseErrorHandler.handleNetworkFailureError(statusCode, throwable, mode, statusLayout);
                postCompleted(postEvent, false);
            }

            @Override
            public void onApiStatusCode(int statusCode, Map<String, String> headers, String message) {
                ResponseErrorHandler.handleApiStatusError(statusCode, message, mode, statusLayout);
                postCompleted(postEvent, false);
            }
        });
    }

    private void postCompleted(boolean postEvent, boolean success) {
        if (postEvent) {
            SDKEventBus.getDefault().post(new RefreshUserInfoCompletedEvent(success));
        }
    }
}
