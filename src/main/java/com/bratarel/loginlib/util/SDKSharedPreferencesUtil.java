/*
 * Stores the login SDK's session id, latest sign-in data, latest account and verification code
 * request timestamps in the SharedPreferences that LoginLibrary provides. Every read and write
 * goes through getPreferences, so the LoginLibrary instance must be ready first. Writes use
 * apply(), which updates memory at once and saves to disk in the background. Missing values come
 * back as an empty string, null or 0.
 */
package com.bratarel.loginlib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.model.enums.MemberVeriCodeBusinessKind;
import com.bratarel.loginlib.model.response.SignInResponse;

/**
 * Wrapper class for SDK preference read/write
 */
public class SDKSharedPreferencesUtil {

    public static final String PREFERENCES_FILE_NAME = "lllogin_sdk_prefs";

    /***
     * Key for current Session Id
     */
    private static final String KEY_CURRENT_SESSION_ID = "session_id";

    /**
     * Key for Latest SignIn Response Data
     */
    private static final String KEY_LATEST_SIGN_IN_RESPONSE_DATA = "sign_in_response_data";

    /**
     * Key for Latest Account
     */
    private static final String KEY_LATEST_ACCOUNT = "latest_account";

    /**
     * Key for Verification code request timestamp
     */
    private static final String KEY_VERIFICATION_CODE_REQUEST_TIMESTAMP = "veri_code_timestamp_%s_%s_%s";

    public static void saveLatestSessionId(Context context, String sessionId) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        // A null sessionId removes the key, so getLatestSessionId then returns "".
        editor.putString(KEY_CURRENT_SESSION_ID, sessionId);
        editor.apply();
    }

    public static String getLatestSessionId(Context context) {
        return getPreferences().getString(KEY_CURRENT_SESSION_ID, "");
    }

    public static void saveLatestSignInResponseData(SignInResponse.Data signInResponseData) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        if (signInResponseData == null) {
            // null clears the stored data.
            editor.remove(KEY_LATEST_SIGN_IN_RESPONSE_DATA);
        } else {
            // If toJson fails it returns null, and putString with null removes the key.
            editor.putString(KEY_LATEST_SIGN_IN_RESPONSE_DATA, JSONParser.toJson(signInResponseData));
        }
        editor.apply();
    }

    public static SignInResponse.Data getLatestSignInResponseData() {
        String signInResponseData = getPreferences().getString(KEY_LATEST_SIGN_IN_RESPONSE_DATA, "");
        SignInResponse.Data latestSignInResponseData = null;
        try {
            // Empty or absent data gives null without parsing; a parse failure is logged and also
            // gives null.
            if (!TextUtils.isEmpty(signInResponseData)) {
                latestSignInResponseData = JSONParser.fromJson(signInResponseData, SignInResponse.Data.class);
            }
        } catch (Throwable e) {
            DebugLog.w(Log.getStackTraceString(e));
        }
        return latestSignInResponseData;
    }

    public static void saveLatestAccount(Context context, String latestAccount) {
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_LATEST_ACCOUNT, latestAccount);
        editor.apply();
    }

    public static String getLatestAccount(Context context) {
        return getPreferences().getString(KEY_LATEST_ACCOUNT, "");
    }

    public static void saveVeriCodeTimestamp(Context context, String account, MemberVeriCodeBusinessKind businessKind, long timestamp) {
        // The key combines account, businessKind's toString and sApplication, so each combination
        // keeps its own timestamp; for example, account "user1" yields
        // "veri_code_timestamp_user1_" followed by the kind and the application.
        String key = String.format(KEY_VERIFICATION_CODE_REQUEST_TIMESTAMP, account, businessKind, LoginLibrary.getInstance().sApplication);
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, timestamp);
        editor.apply();
    }

    public static long getVeriCodeTimestamp(Context context, String account, MemberVeriCodeBusinessKind businessKind) {
        String key = String.format(KEY_VERIFICATION_CODE_REQUEST_TIMESTAMP, account, businessKind, LoginLibrary.getInstance().sApplication);
        // Returns 0 when no request has been recorded under this key.
        return getPreferences().getLong(key, 0);
    }

    private static SharedPreferences getPreferences() {
        // The one source of preferences for every method here.
        return LoginLibrary.getInstance().getLoginLibrarySharedPreferences();
    }

}
