/*
 * Two static checks built on ActivityManager.getRunningTasks decide whether this app is the one
 * shown to the user.
 */
package com.bratarel.life.util.umeng;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.bratarel.loginlib.util.DebugLog;

import java.util.List;

public class ActivityManagerUtil {

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is fetched, and the app counts as foreground when its top
        // activity's package equals this app's, ignoring case; an empty list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            return topActivity.getPackageName().equalsIgnoreCase(context.getPackageName());
        }
        return false;
    }

    public static boolean isAppForegroundOrAlipay(Context context) {
        boolean isForegroundOrAlipay = false;
        //App包名
        String AppPackageName = context.getPackageName();
        DebugLog.v("App package name: " + AppPackageName);
        //所有正在运行的任务
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every returned task, logging each, and uses the first task whose base activity
        // belongs to this app.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < runningTasks.size(); ++i) {
            ActivityManager.RunningTaskInfo rti = runningTasks.get(i);
            DebugLog.d(i + ". baseActivity: " + rti.baseActivity + ", topActivity = " + rti.topActivity);
            // That task counts when its top activity is this app or the Alipay package, so an
            // Alipay screen opened on top of the app still gives true.
            if (rti.baseActivity.getPackageName().equalsIgnoreCase(AppPackageName)) {
                if (rti.topActivity.getPackageName().equalsIgnoreCase(AppPackageName)
                        || rti.topActivity.getPackageName().equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                    isForegroundOrAlipay = true;
                }
                // The loop stops at the first task of this app even when its top activity fails
                // the check; if no task belongs to the app, the result stays false.
                break;
            }
        }
        return isForegroundOrAlipay;
    }

}
