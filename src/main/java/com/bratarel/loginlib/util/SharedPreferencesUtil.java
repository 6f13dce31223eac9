/*
 * Static helpers that persist login-related values in the private "signed_in" preferences file:
 * the last account used and a timestamp for each verification-code request. Every write uses
 * commit, so it is written synchronously before the method returns. The save and get helpers for
 * each value use the same key, which is what lets a saved value be read back.
 */
package com.bratarel.loginlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.model.enums.MemberVeriCodeBusinessKind;

public class SharedPreferencesUtil {

    private static final String KEY_PREFERENCES = "signed_in";

    private static final String KEY_LATEST_ACCOUNT = "latest_account";

    public static void saveLastestAccount(Context context, String account) {
        final SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_LATEST_ACCOUNT, account);
        editor.commit();
    }

    public static String getLastestAccount(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        // Returns the empty string when no account has been saved.
        return preferences.getString(KEY_LATEST_ACCOUNT, "");
    }

    /**
     * The three slots take the mobile, the business kind's toString, and the library's
     * sApplication value. The same mobile therefore keeps separate timestamps per kind and per
     * application.
     */
    private static final String FORMAT_KEY_VERI_CODE_TIMESTAMP = "veri_code_timestamp_%s_%s_%s";

    public static void saveVeriCodeTimestamp(Context context, String mobile,
                                             MemberVeriCodeBusinessKind businessKind,
                                             long timestamp) {
        final String key = String.format(FORMAT_KEY_VERI_CODE_TIMESTAMP, mobile,
                businessKind, LoginLibrary.getInstance().sApplication);
        final SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, timestamp);
        editor.commit();
    }

    public static long getVeriCodeTimestamp(Context context, String mobile,
                                            MemberVeriCodeBusinessKind businessKind) {
        final String key = String.format(FORMAT_KEY_VERI_CODE_TIMESTAMP, mobile,
                businessKind, LoginLibrary.getInstance().sApplication);
        final SharedPreferences preferences = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        // Returns 0 when no timestamp has been stored for this mobile, kind and application.
        return preferences.getLong(key, 0);
    }
}
