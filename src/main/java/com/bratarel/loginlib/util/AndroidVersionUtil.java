/*
 * Reports whether the device's API level, read once at class load, is at least Ice Cream Sandwich.
 */
package com.bratarel.loginlib.util;

import android.os.Build;

public class AndroidVersionUtil {

    private static final int sdkVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * 判断是否在4.0以上，即Ice Cream Sandwich。
     */
    public static boolean hasIceCreamSandwich() {
        return sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
