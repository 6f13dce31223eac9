/*
 * Looks up device and app values through the library's application context: the secure Android ID,
 * and string forms of manifest meta-data.
 */
package com.bratarel.loginlib.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bratarel.loginlib.LoginLibrary;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    public static String getUniqueId() {
        return Settings.Secure.getString(LoginLibrary.getInstance().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getStringFromMetaData(@NonNull String key) {
        // Casts the library's application context, so that context must be an Application
        // instance.
        return getStringFromMetaData((Application) LoginLibrary.getInstance().getApplicationContext(), key);
    }

    public static String getStringFromMetaData(Application application, @NonNull String key) {
        String value = null;
        try {
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // A missing bundle and a missing key both yield null. Any other value type is
            // converted with String.valueOf, so an integer 5 becomes "5".
            Object raw = metaData != null ? metaData.get(key) : null;
            value = raw != null ? String.valueOf(raw) : null;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is logged, and null is returned.
            Log.w(TAG, Log.getStackTraceString(e));
        }
        return value;
    }
}
