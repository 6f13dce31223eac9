/*
 * Builds each membership API request (sign-in, registration, verification codes, profile,
 * password, articles) and hands it to one shared Volley RequestQueue owned by a lazily created
 * singleton. The base URLs are fixed once from a system-property override or a default host, and
 * getAbsoluteUrl joins them with the relative paths in ApiConstants. Requests that hit a missing
 * or expired session go through addRetryRequest: they are parked in the shared retryRequests list,
 * and only the first one parked starts a sign-in (anonymous for 401, session-based for 402). That
 * sign-in's callback then either resends each parked request with the new SessionId header or
 * passes the outcome to each parked callback, and empties the list. requestRenew picks between the
 * two paths by whether a session id is stored.
 */
package com.bratarel.loginlib.api;

import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.callback.SignOutCallback;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.callback.error.DefaultErrorListener;
import com.bratarel.loginlib.api.request.ApiRequest;
import com.bratarel.loginlib.api.request.ArticlesRequest;
import com.bratarel.loginlib.api.request.GetProfileRequest;
import com.bratarel.loginlib.api.request.MemberCredentialsRequest;
import com.bratarel.loginlib.api.request.PasswordRecoveriesRequest;
import com.bratarel.loginlib.api.request.PasswordRequest;
import com.bratarel.loginlib.api.request.PutProfileRequest;
import com.bratarel.loginlib.api.request.RegisterRequest;
import com.bratarel.loginlib.api.request.SignInRequest;
import com.bratarel.loginlib.api.request.SignOutRequest;
import com.bratarel.loginlib.api.request.ValidateVeriCodesRequest;
import com.bratarel.loginlib.api.request.VeriCodesRequest;
import com.bratarel.loginlib.event.RenewEvent;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.model.Profile;
import com.bratarel.loginlib.model.enums.MemberVeriCodeBusinessKind;
import com.bratarel.loginlib.model.enums.MemberVeriCodeKind;
import com.bratarel.loginlib.model.response.Articles;
import com.bratarel.loginlib.model.response.GetProfileResponse;
import com.bratarel.loginlib.model.response.MemberCredentialsResponse;
import com.bratarel.loginlib.model.response.PasswordRecoveriesResponse;
import com.bratarel.loginlib.model.response.PasswordResponse;
import com.bratarel.loginlib.model.response.PutProfileResponse;
import com.bratarel.loginlib.model.response.SignInResponse;
import com.bratarel.loginlib.model.response.ValidateVeriCodesResponse;
import com.bratarel.loginlib.model.response.VeriCodesResponse;
import com.bratarel.loginlib.util.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The type Login API client.
 */
public class SDKApiClient {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built client.
     */
    private static volatile SDKApiClient instance;

    /**
     * Requests waiting on one in-flight sign-in. The list growing from empty to size 1 is what
     * starts that sign-in, and each sign-in callback clears it, so the next parked request starts
     * a fresh one. It can hold null entries, which requestRenew adds and the loops skip.
     */
    private List<ApiRequest> retryRequests;

    public static final boolean isTestUrl = false;

    /**
     * Computed once when the class loads, so the bratarel.server property only takes effect if it
     * is set before SDKApiClient is first used.
     */
    public static final String BASE_URL_HTTPS = serverUrl("https://api-membership.example", "/membership");
    /**
     * Base for getBaseSystemUrl; it gets the same override as BASE_URL_HTTPS, under the "/system"
     * prefix instead of "/membership".
     */
    private static final String baseSystemUrl = serverUrl("http://api.infrastructures.example", "/system");

    /**
     * The system property bratarel.server (say http://127.0.0.1:8765) points every base URL of
     * SDKApiClient and ApiClient at one server, each host under its own path prefix; unset, the
     * given host stays.
     */
    public static String serverUrl(String host, String prefix) {
        String server = System.getProperty("bratarel.server");
        return server == null || server.isEmpty() ? host : server + prefix;
    }

    /**
     * Fixed at HTTPS, so getAbsoluteUrl takes the BASE_URL_HTTPS branch; the NONE branch is only
     * reached if this constant changes.
     */
    private static final UrlScheme scheme = UrlScheme.HTTPS;
    private RequestQueue requestQueue;

    public static SDKApiClient getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating a client.
        if (null == instance) {
            synchronized (SDKApiClient.class) {
                if (null == instance) {
                    instance = new SDKApiClient();
                }
            }
        }
        return instance;
    }

    private SDKApiClient() {
        retryRequests = new ArrayList<>();
        // Needs LoginLibrary to already hold an application context, so getInstance must not be
        // called before the library is set up.
        requestQueue = Volley.newRequestQueue(LoginLibrary.getInstance().getApplicationContext());
    }

    /**
     * Exposes the shared queue so callers can add or cancel requests outside the helpers below.
     */
    public RequestQueue getmRequestQueue() {
        return requestQueue;
    }

    /**
     * 服务 路径
     */
    public static final class ApiConstants {
        //验证码
        public static final String VERI_CODES = "/VeriCodes";
        //注册
        public final static String MEMBERS = "/Members";
        //登录
        public static final String SIGNED_IN = "/Members/SignedIn";
        //忘记密码
        public final static String PASSWORD_RECOVERIES = "/PasswordRecoveries";
        //用户登出
        public static final String SIGNED_OUT = "/Me/SignedOut";

        public static final String ARTICLES = "/Articles";
        public static final String MEMBER_CREDENTIALS = "/MemberCredentials";

        /**
         * 10000 milliseconds, that is ten seconds.
         */
        public static final int DEFAULT_TIMEOUT_MS = 10000;

        //我的个人资料
        public static final String PROFILE = "/Me/Profile";

        //我的密码
        public static final String PASSWORD = "/Me/Password";
    }

    /**
     * Sign in request.
     *
     * @param mobile      the mobile
     * @param password    the password
     * @param apiCallback the api callback
     */
    public void requestSignIn(String mobile, String password, ApiCallback<SignInResponse> apiCallback) {

        SignInRequest loginRequest = new SignInRequest(mobile, password, apiCallback);
        // Sends the request with the credentials given. The SignInResponse, including its session
        // id, reaches only apiCallback; this method stores nothing.
        performSecRequestIfNecessary(loginRequest);
    }

    /**
     * Sign in request.
     *
     * @param apiCallback the api callback
     */
    public void requestAnonymousSignIn(ApiCallback<SignInResponse> apiCallback) {
        // The anonymous variant is also what addRetryRequest uses for the 401 path.
        SignInRequest loginRequest = new SignInRequest(apiCallback);
        performSecRequestIfNecessary(loginRequest);
    }

    /**
     * 重新登录请求
     *
     * @param sessionId
     * @param apiCallback
     */
    public void requestRenew(String sessionId, ApiCallback<SignInResponse> apiCallback) {
        // Only the stored session decides the path; the sessionId argument is used only when a
        // stored session exists.
        boolean renewBySession = LoginLibrary.getInstance().getSessionId() != null;

        if (!renewBySession) {
            // With no session there is nothing to renew: apiCallback gets 401, and an anonymous
            // sign-in is started.
            apiCallback.onApiStatusCode(401, null, null);
            addRetryRequest(null, 401, false);
        } else {
            SignInRequest request = new SignInRequest(sessionId, apiCallback);
            // The renew request itself is parked rather than sent. The 402 path later recognises
            // it by its sign-in URL and hands it the sign-in response directly. The third argument
            // is read only in the 401 branch, so it has no effect here.
            addRetryRequest(request, 402, LoginLibrary.getInstance().isUserSignedIn());
        }
    }

    /**
     * 直接携带sessionId请求登录
     *
     * @param sessionId
     * @param apiCallback
     */
    private void requestSignInWithSession(String sessionId, ApiCallback<SignInResponse> apiCallback) {
        // Used by the 402 path of addRetryRequest to re-sign-in with the stored session.
        SignInRequest request = new SignInRequest(sessionId, apiCallback);
        performSecRequestIfNecessary(request);
    }

    /**
     * Sign out request.
     *
     * @param apiCallback the api callback
     */
    public void requestSignedOut(SignOutCallback apiCallback) {
        SignOutRequest request = new SignOutRequest(apiCallback);
        performSecRequestIfNecessary(request);
    }

    /**
     * Request get member credentials.
     *
     * @param businessKinds the business kinds
     * @param apiCallback   the api callback
     */
    public void requestMemberCredentials(String businessKinds, ApiCallback<MemberCredentialsResponse> apiCallback) {
        MemberCredentialsRequest request = MemberCredentialsRequest.newInstance(businessKinds, apiCallback);
        performSecRequestIfNecessary(request);
    }

    /**
     * Request register.
     *
     * @param mobile      the mobile
     * @param password    the password
     * @param veriCode    the veri code
     * @param apiCallback the api callback
     */
    public void requestPostMembers(String mobile, String password, String veriCode, ApiCallback<SignInResponse> apiCallback) {
        RegisterRequest registerRequest = new RegisterRequest(mobile, password, veriCode, apiCallback);
        performSecRequestIfNecessary(registerRequest);
    }

    /**
     * Request password recoveries.
     *
     * @param mobile      the mobile
     * @param password    the password
     * @param veriCode    the veri code
     * @param apiCallback the api callback
     */
    public void requestPostPasswordRecoveries(String mobile, String password, String veriCode, ApiCallback<PasswordRecoveriesResponse> apiCallback) {
        PasswordRecoveriesRequest passwordRecoveriesRequest = new PasswordRecoveriesRequest(mobile, password, veriCode, apiCallback);
        performSecRequestIfNecessary(passwordRecoveriesRequest);
    }

    /**
     * Request post veri codes.
     *
     * @param mobile           the mobile
     * @param memberVeriCodeBK the member veri code bk
     * @param apiCallback      the api callback
     */
    public void requestPostVeriCodes(String mobile, MemberVeriCodeBusinessKind memberVeriCodeBK, ApiCallback<VeriCodesResponse> apiCallback) {
        VeriCodesRequest veriCodesRequest = new VeriCodesRequest(mobile, memberVeriCodeBK, MemberVeriCodeKind.SMS, apiCallback);
        performSecRequestIfNecessary(veriCodesRequest);
    }

    /**
     * Request get veri codes.
     *
     * @param mobile           the mobile
     * @param memberVeriCodeBK the member veri code bk
     * @param veriCode         the veri code
     * @param apiCallback      the api callback
     */
    public void requestGetVeriCodes(String mobile, MemberVeriCodeBusinessKind memberVeriCodeBK, String veriCode, ApiCallback<ValidateVeriCodesResponse> apiCallback) {
        ValidateVeriCodesRequest getVeriCodesRequest = ValidateVeriCodesRequest.newInstance(mobile, memberVeriCodeBK, veriCode, apiCallback);
        performSecRequestIfNecessary(getVeriCodesRequest);
    }


    /**
     * Request change password.
     *
     * @param currentPassword the current password
     * @param newPassword     the new password
     * @param conPassword     the con password
     * @param apiCallback     the api callback
     */
    public void requestChangePassword(String currentPassword, String newPassword, String conPassword, ApiCallback<PasswordResponse> apiCallback) {
        PasswordRequest passwordRequest = new PasswordRequest(currentPassword, newPassword, conPassword, apiCallback);
        performSecRequestIfNecessary(passwordRequest);
    }

    /**
     * Request profile.
     *
     * @param tag         the tag
     * @param apiCallback the api callback
     */
    public void requestGetProfile(Object tag, ApiCallback<GetProfileResponse> apiCallback) {
        GetProfileRequest request = new GetProfileRequest(tag, apiCallback);
        performSecRequestIfNecessary(request);
    }

    /**
     * Request profile.
     *
     * @param profile     the profile
     * @param apiCallback the api callback
     */
    public void requestPutProfile(Profile profile, ApiCallback<PutProfileResponse> apiCallback) {
        PutProfileRequest request = new PutProfileRequest(profile, apiCallback);
        performSecRequestIfNecessary(request);
    }

    /**
     * Request articles.
     *
     * @param tag         the tag
     * @param apiCallback the api callback
     * @param classID     the class id
     */
    public void requestGetArticles(Object tag, ApiCallback<Articles> apiCallback, String classID) {
        ArticlesRequest articlesRequest = new ArticlesRequest(tag, apiCallback, classID);
        // Goes straight to performRequest. Every other helper goes through
        // performSecRequestIfNecessary, which currently just forwards, so both routes behave the
        // same.
        performRequest(articlesRequest);
    }

    /**
     * Gets mock veri code.
     *
     * @param mobile      the mobile
     * @param bk          the bk
     * @param listener    the listener
     */
    public void getMockVeriCode(String mobile, MemberVeriCodeBusinessKind bk, Response.Listener<JSONObject> listener) {
        // The business kind is appended through its toString text. The result arrives as raw JSON
        // on listener and is not parsed into a response model.
        String url = "http://testapi.example:8024/Vericodes/Send?mobile=" + mobile + "&businessKind=" + bk;
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                (JSONObject) null,
                listener,
                DefaultErrorListener.newInstance(null));
        requestQueue.add(request);
    }

    /**
     * Perform request.
     *
     * @param request the request
     */
    public void performRequest(ApiRequest request) {
        // A null request is ignored without any callback.
        if (null != request) {
            DebugLog.v(request.toString());
            requestQueue.add(request);
        }
    }

    /**
     * Same effect as performRequest; the sign-in helpers and the retry logic all funnel through
     * here.
     */
    public void performSecRequestIfNecessary(ApiRequest secRequest) {

        performRequest(secRequest);
    }

    /**
     * 取消 请求
     *
     * @param tag 请求 标记
     */
    public void cancelAll(Object tag) {
        // Volley's cancelAll(Object) rejects a null tag with an IllegalArgumentException, so null
        // is skipped here instead.
        if (tag != null) {
            requestQueue.cancelAll(tag);
        }
    }

    /**
     * 添加 重试 请求
     *
     * @param request     the request
     * @param code        401: anonymous sign-in first, 402: renew with the current session
     * @param retryDirect when true, requests are answered with the status code instead of being resent
     */
    public void addRetryRequest(@Nullable ApiRequest request, final int code, final boolean retryDirect) {
        // 401: sign in anonymously, then resend or report. A code other than 401 or 402 does
        // nothing, and the request is not parked.
        if (code == 401) {
            retryRequests.add(request);
            // Only the first parked request starts a sign-in. For example, three requests failing
            // while the sign-in is pending bring the size to 1, 2 and 3; only the first call signs
            // in, and its callback handles all three.
            if (retryRequests.size() == 1) {
                requestAnonymousSignIn(new ApiCallback<SignInResponse>() {
                    @Override
                    public void onSuccess(Map<String, String> headers, SignInResponse response) {
                        handleSignInResponse(headers, response);
                    }

                    @Override
                    public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String errMsg) {
                        // The sign-in got an API status instead of a response body. Each parked
                        // callback receives that status, with the message dropped as null.
                        for (ApiRequest retry : retryRequests) {
                            if (retry != null) {
                                if (retry.getCallback() != null) {
                                    retry.getCallback().onApiStatusCode(apiStatusCode, headers, null);
                                } else {
                                    DebugLog.w("Null in " + retry + ".");
                                }
                            }
                        }
                        retryRequests.clear();
                    }

                    @Override
                    public void onFailure(int apiStatusCode, Map<String, String> headers, Throwable throwable, String errMsg) {
                        // A transport failure of the sign-in is passed on unchanged, message
                        // included, to every parked callback.
                        for (ApiRequest retry : retryRequests) {
                            if (retry != null && retry.getCallback() != null) {
                                retry.getCallback().onFailure(apiStatusCode, headers, throwable, errMsg);
                            } else {
                                DebugLog.w("Null in " + retry + ".");
                            }
                        }
                        retryRequests.clear();
                    }

                    public void handleSignInResponse(Map<String, String> headers, SignInResponse response) {
                        // The status here comes from the response body, which can be non-200 even
                        // though onSuccess was called.
                        int tempCode = response.statusCode;
                        if (200 == tempCode) {
                            SDKEventBus.getDefault().post(new SignedInEvent(response));
                            // With retryDirect false, each parked request is resent with the new
                            // session id. With it true, each callback gets the original code (401)
                            // and the caller decides whether to resend.
                            if (!retryDirect) {
                                for (ApiRequest retry : retryRequests) {
                                    if (retry != null) {
                                        // Reads data only on status 200, where the new session id
                                        // is expected.
                                        retry.addHeader("SessionId", response.data.getSessionId());
                                        SDKApiClient.getInstance().performRequest(retry);
                                    }
                                }
                            } else {
                                for (ApiRequest retry : retryRequests) {
                                    if (retry != null) {
                                        if (retry.getCallback() != null) {
                                            retry.getCallback().onApiStatusCode(code, headers, null);
                                        } else {
                                            DebugLog.w("Null in " + retry + ".");
                                        }
                                    }
                                }
                            }
                        } else {
                            // A non-200 body status is forwarded as-is to every parked callback.
                            for (ApiRequest retry : retryRequests) {
                                if (retry != null) {
                                    if (retry.getCallback() != null) {
                                        retry.getCallback().onApiStatusCode(tempCode, headers, null);
                                    } else {
                                        DebugLog.w("Null in " + retry + ".");
                                    }
                                }
                            }
                        }
                        // Cleared after the resends are queued. Resent requests are now in the
                        // Volley queue, so they no longer need the list.
                        retryRequests.clear();
                    }
                });
            }
        } else if (code == 402) {
            retryRequests.add(request);
            if (retryRequests.size() == 1) {
                // Uses the session id stored at this moment, not any id passed to requestRenew.
                requestSignInWithSession(LoginLibrary.getInstance().getSessionId(), new ApiCallback<SignInResponse>() {

                    @Override
                    public void onSuccess(Map<String, String> headers, SignInResponse response) {
                        handleSignInResponse(headers, response);
                    }

                    public void handleSignInResponse(Map<String, String> headers, SignInResponse response) {
                        // A non-200 body status is routed through onApiStatusCode, so every parked
                        // callback hears it and the list is emptied.
                        if (200 != response.statusCode) {
                            onApiStatusCode(response.statusCode, headers, null);
                            return;
                        }
                        // RenewEvent is posted before any parked request is answered or resent.
                        SDKEventBus.getDefault().post(new RenewEvent(response));
                        for (ApiRequest request : retryRequests) {
                            if (request == null) continue;
                            // Parked sign-in requests, such as the one requestRenew adds, are not
                            // resent; they get this response directly, so no second sign-in goes
                            // out.
                            if (request.getUrl().contains(SignInRequest.URL)) {
                                request.getCallback().onSuccess(headers, response);
                            } else {
                                // Every other request is resent with the new session id in its
                                // SessionId header.
                                request.addHeader("SessionId", response.data.getSessionId());
                                performRequest(request);
                            }
                        }
                        retryRequests.clear();
                    }

                    @Override
                    public void onFailure(int apiStatusCode, Map<String, String> headers, Throwable throwable, String errMsg) {
                        for (ApiRequest request : retryRequests) {
                            if (request == null) continue;
                            request.getCallback().onFailure(apiStatusCode, headers, throwable, errMsg);
                        }
                        // Cleared whatever the outcome, so a later 402 starts a fresh session
                        // sign-in.
                        retryRequests.clear();
                    }

                    @Override
                    public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String errMsg) {
                        for (ApiRequest request : retryRequests) {
                            if (request == null) continue;
                            request.getCallback().onApiStatusCode(apiStatusCode, headers, errMsg);
                        }
                        retryRequests.clear();
                    }
                });
            }
        }

    }


    /**
     * Selects which base host getAbsoluteUrl uses.
     */
    enum UrlScheme {
        NONE,
        HTTPS,
    }

    /**
     * 获取 绝对 URL 路径
     *
     * @param relativeUrl the relative url
     * @return the absolute url
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        String baseUrl = "";
        switch (scheme) {
            case HTTPS:
                baseUrl = BASE_URL_HTTPS;
                break;
            case NONE:
            default:
                // Fallback host, used only when scheme is NONE.
                baseUrl = "http://alpha.api-membership.example";
                break;
        }
        return (baseUrl + relativeUrl);
    }

    /**
     * 获取 系统 配置 绝对URL 路径
     *
     * @param relativeUrl the relative url
     * @return the base system url
     */
    public static String getBaseSystemUrl(String relativeUrl) {
        // Same joining as getAbsoluteUrl, but always on baseSystemUrl, whose override prefix is
        // "/system".
        return (baseSystemUrl + relativeUrl);
    }

}
