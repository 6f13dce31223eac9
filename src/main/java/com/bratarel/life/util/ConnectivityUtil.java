/*
 * Reports whether the device has an active network that is connected.
 */
package com.bratarel.life.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class ConnectivityUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which yields false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
