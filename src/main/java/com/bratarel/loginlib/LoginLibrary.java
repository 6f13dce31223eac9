/*
 * Process-wide singleton that the host app must set up with init(Context) before most other calls,
 * which otherwise throw from checkInitialized. init caches the application context, opens a
 * preferences store, restores the last saved sign-in data, checks the application_type manifest
 * meta-data, and installs LeakCanary and a default uncaught-exception handler. The navigation
 * methods start SDK activities from the cached context. The request methods call SDKApiClient and
 * turn each outcome into an SDKEventBus post, a ResponseErrorHandler toast or a listener call.
 * Session state is the cached SignInResponse.Data, which saveSignInResponseData replaces and
 * persists together.
 */
package com.bratarel.loginlib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.SignOutCallback;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.crash.SDKUncaughtExceptionHandler;
import com.bratarel.loginlib.event.RenewEvent;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.event.SignedInEvent;
import com.bratarel.loginlib.event.SignedOutEvent;
import com.bratarel.loginlib.model.Profile;
import com.bratarel.loginlib.model.enums.MemberCredentialKind;
import com.bratarel.loginlib.model.response.PutProfileResponse;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.model.response.SignInResponse;
import com.bratarel.loginlib.model.response.SignOutResponse;
import com.bratarel.loginlib.ui.changepassword.ChangePasswordActivity;
import com.bratarel.loginlib.util.SDKSharedPreferencesUtil;
import com.securepreferences.SecurePreferences;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.util.Map;

public class LoginLibrary {
    public static final boolean MOCK_VERI_CODE = false;

    public static final MemberCredentialKind kind = MemberCredentialKind.Mobile;

    private static final String[] applicationTypes = {
            "WiFi", "LiCai", "Life", "LianDou", "Bike"};

    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread can see
     * a partly constructed instance.
     */
    private static volatile LoginLibrary instance;

    /**
     * The outer check skips locking once the instance exists, and the inner check inside the lock
     * stops two racing threads from each creating one.
     */
    public static LoginLibrary getInstance() {
        if (instance == null) {
            synchronized (LoginLibrary.class) {
                if (instance == null) {
                    instance = new LoginLibrary();
                }
            }
        }
        return instance;
    }

    /**
     * Set by loadApplicationType during init; once init returns normally, it holds one of the
     * applicationTypes values.
     */
    public String sApplication;
    public long lRequestId;

    private boolean initialized;
    private Context appContext;
    private SecurePreferences preferences;
    private SignInResponse.Data signInData;
    private RefWatcher refWatcher;
    private SDKUncaughtExceptionHandler uncaughtExceptionHandler;

    private LoginLibrary() {

    }

    public void init(Context context) {
        // Only the first call does any work; later calls, even with a different context, are
        // ignored.
        if (!initialized) {
            initialized = true;
            appContext = context.getApplicationContext();
            // Encrypted preferences file named lllogin_sdk_prefs; getLoginLibrarySharedPreferences
            // hands out this same instance.
            preferences = new SecurePreferences(appContext, "", "lllogin_sdk_prefs");
            // Restores the data written by saveSignInResponseData, so session and sign-in state
            // carry over across process restarts.
            signInData = SDKSharedPreferencesUtil.getLatestSignInResponseData();

            /*
             * load application_type
             */
            loadApplicationType(context);

            /*
             * LeakCanary 中的 RefWatcher 被放到 SDK 中，用于监视需要被 GC 的对象。
             * 调用 LoginLibrary.getInstance().watchObject(this) 来监视需要监视的对象。
             */

            refWatcher = LeakCanary.install((Application) context.getApplicationContext());

            // Replaces the process-wide default handler, so it receives uncaught exceptions from
            // every thread that has no handler of its own.
            uncaughtExceptionHandler = new SDKUncaughtExceptionHandler(context);
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new RuntimeException("The init(Context) method must be called" +
                    " before all operations.");
        }
    }

    /**
     * Reads application_type from this package's manifest meta-data and fails init unless the
     * value is listed in applicationTypes. With no meta-data at all, metaData is null and a
     * NullPointerException with a clearer message is thrown. With a missing key, or a
     * NameNotFoundException that is only logged, sApplication stays null, and the check below
     * throws IllegalArgumentException.
     */
    private void loadApplicationType(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            sApplication = appInfo.metaData.getString("application_type");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LoginLibrary", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            throw new NullPointerException("\"application_type\" meta-data must be defined " +
                    "in AndroidManifest.xml");
        }

        boolean valid = false;
        // Matching is exact and case-sensitive: "Bike" passes, but "bike" is rejected.
        for (String type : applicationTypes) {
            if (type.equals(sApplication)) {
                valid = true;
                break;
            }
        }

        if (!valid) {
            throw new IllegalArgumentException("\"application_type\" value must be one of the" +
                    " following: \"" + applicationTypes[0] + "\", \"" +
                    applicationTypes[1] + "\", \"" + applicationTypes[2] + "\".\n");
        }
    }

    public void goSignIn() {
        checkInitialized();
        LoginEntryActivity.launchFrom(appContext);
    }

    public void goRegister() {
        checkInitialized();
        LoginEntryActivity.launchFrom(appContext, true);
    }

    public void goChangePassword() {
        checkInitialized();
        ChangePasswordActivity.launchFrom(appContext);
    }

    public void requestAnonymousSignIn() {
        checkInitialized();

        // Success only posts a SignedInEvent with the response; this method itself does not update
        // signInData.
        SDKApiClient.getInstance().requestAnonymousSignIn(new ApiCallback() {
            @Override
            public void onSuccess(Map headers, ResponseModel data) {
                postSignedInEvent(headers, (SignInResponse) data);
            }

            void postSignedInEvent(Map<String, String> headers, SignInResponse response) {
                SDKEventBus.getDefault().post(new SignedInEvent(response));
            }

            @Override
            public void onFailure(int statusCode, Map headers, Throwable throwable, String errorMessage) {
                ResponseErrorHandler.showNetworkFailureToast(statusCode, throwable);
            }

            @Override
            public void onApiStatusCode(int code, Map headers, String message) {
                ResponseErrorHandler.showApiStatusToast(code, message);
            }
        });
    }

    public void requestRenew() {
        checkInitialized();

        // The current session id is sent as is and is null if nothing was ever saved; failures and
        // API status codes raise no toast and no event.
        SDKApiClient.getInstance().requestRenew(
          LoginLibrary.getInstance().getSessionId()
          , new ApiCallback() {
              @Override
              public void onSuccess(Map headers, ResponseModel data) {
                  postRenewEvent(headers, (SignInResponse) data);
              }

              void postRenewEvent(Map<String, String> headers, SignInResponse response) {
                  SDKEventBus.getDefault().post(new RenewEvent(response));
              }

              @Override
              public void onFailure(int statusCode, Map headers, Throwable throwable, String errorMessage) {
              }

              @Override
              public void onApiStatusCode(int code, Map headers, String message) {
              }
          });
    }

    public void requestSignedOut() {
        requestSignedOut(null);
    }

    public void requestSignedOut(SignOutCallback callback) {
        checkInitialized();
        // The callback may be null; SignOutForwarder checks it before each forward.
        SDKApiClient.getInstance().requestSignedOut(new SignOutForwarder(callback));
    }

    public void requestPutProfile(Profile profile,
                                  final ResultCallbackListener listener) {
        checkInitialized();

        // A null profile skips the network and reports success at once with an empty
        // ResponseModel.
        if (profile == null) {
            if (listener != null) {
                listener.onResultCallbackListener(new ResponseModel());
            }
        } else {
            // The listener receives a new ResponseModel on success and null after a network
            // failure or an API status error, each reported after its toast.
            SDKApiClient.getInstance().requestPutProfile(profile, new ApiCallback() {
                @Override
                public void onSuccess(Map headers, ResponseModel data) {
                    handlePutProfile(headers, (PutProfileResponse) data);
                }

                void handlePutProfile(Map<String, String> headers, PutProfileResponse data) {
                    notifyResult(new ResponseModel());
                }

                @Override
                public void onFailure(int statusCode, Map headers, Throwable throwable, String errorMessage) {
                    ResponseErrorHandler.showNetworkFailureToast(statusCode, throwable);
                    notifyResult(null);
                }

                @Override
                public void onApiStatusCode(int code, Map headers, String message) {
                    ResponseErrorHandler.showApiStatusToast(code, message);
                    notifyResult(null);
                }

                void notifyResult(ResponseModel responseModel) {
                    if (listener != null) {
                        listener.onResultCallbackListener(responseModel);
                    }
                }
            });
        }
    }

    public SignInResponse.Data getSignInResponseData() {
        checkInitialized();
        return signInData;
    }

    public String getSessionId() {
        checkInitialized();
        // Null when nothing has been saved, and likewise for getUserLoginMobile.
        return signInData != null ? signInData.getSessionId() : null;
    }

    public String getUserLoginMobile() {
        checkInitialized();
        return signInData != null ? signInData.getUserLoginMobile() : null;
    }

    public boolean isUserSignedIn() {
        checkInitialized();
        return signInData != null && signInData.isUserSignedIn();
    }

    public long getMemberIdIfSignedIn() {
        // 0 stands for "not signed in", because isUserSignedIn is false when signInData is null.
        return isUserSignedIn() ? signInData.getMemberId() : 0;
    }

    public boolean hasSessionId() {
        // Both a null and an empty session id count as having none.
        return !TextUtils.isEmpty(getSessionId());
    }

    @Deprecated
    public void saveSessionId(String session, String renewedSession) {
    }

    public void saveSignInResponseData(SignInResponse.Data data) {
        checkInitialized();
        // Memory and persisted copies are updated together, so getters and the next init's restore
        // agree.
        signInData = data;
        SDKSharedPreferencesUtil.saveLatestSignInResponseData(data);
    }

    public Context getApplicationContext() {
        checkInitialized();
        return appContext;
    }

    public SharedPreferences getLoginLibrarySharedPreferences() {
        checkInitialized();
        return preferences;
    }

    public void watchObject(final Object object) {
        // Before init, refWatcher is null and the call returns without watching or throwing.
        if (refWatcher != null) {
            checkInitialized();
            refWatcher.watch(object);
        }
    }

    public SDKUncaughtExceptionHandler getSdkUncaughtExceptionHandler() {
        // Returns null before init, since there is no initialization check here.
        return uncaughtExceptionHandler;
    }

    public interface ResultCallbackListener {
        void onResultCallbackListener(ResponseModel responseModel);
    }

    /**
     * A non-static inner class, so it can call requestAnonymousSignIn on the enclosing instance;
     * it wraps an optional caller callback.
     */
    class SignOutForwarder extends SignOutCallback {
        private SignOutCallback callback;

        public SignOutForwarder(SignOutCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSignOutSuccess(Map<String, String> headers, SignOutResponse response) {
            // Order on success: post SignedOutEvent, start an anonymous sign-in whose result
            // arrives later as a SignedInEvent, then notify the caller.
            SDKEventBus.getDefault().post(new SignedOutEvent());
            LoginLibrary.this.requestAnonymousSignIn();
            if (callback != null) {
                callback.onSignOutSuccess(headers, response);
            }
        }

        @Override
        public void onSignOutFailure(int errorCode, String errorMessage) {
            if (callback != null) {
                callback.onSignOutFailure(errorCode, errorMessage);
            }
        }

        @Override
        public void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String errorMessage) {
            if (callback != null) {
                callback.onFailure(statusCode, headers, throwable, errorMessage);
            }
        }
    }
}
