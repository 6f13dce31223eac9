/*
 * Stand-in for the Umeng social SDK's entry point: one shared instance, with nothing to set up.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }
}
