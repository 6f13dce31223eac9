/*
 * Keeps one intro-guide flag in a private preferences file: it reads true until
 * setNotShowIntroGuideView writes false with apply, which writes to disk asynchronously, so the
 * guide shows until that call.
 */
package com.bratarel.life.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    /**
     * 获取App安装后，默认是否显示 引导图
     *
     * @param context
     * @return
     */
    public static boolean shouldShowIntroGuideView(Context context) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean("show_intro_guide_view", true);
    }

    /**
     * 设置App安装后，不再显示欢迎引导界面
     *
     * @param context
     */
    public static void setNotShowIntroGuideView(Context context) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putBoolean("show_intro_guide_view", false).apply();
    }

    /**
     * 获取preferences实例。
     *
     * @param context
     * @return
     */
    private static SharedPreferences getPreferences(Context context) {
        // Both methods use this one file name, so renaming it makes every existing install read
        // the default true again.
        return context.getSharedPreferences("lly_life_prefs", Context.MODE_PRIVATE);
    }
}
