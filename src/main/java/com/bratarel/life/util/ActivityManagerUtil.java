/*
 * Checks which app's activity is on top using the task list from ActivityManager.getRunningTasks,
 * comparing package names without case. One method looks only at the frontmost task; the other
 * finds the first task started by this app and accepts either this app or one fixed second package
 * as that task's top.
 */
package com.bratarel.life.util;

import android.app.ActivityManager;
import android.content.Context;

import com.bratarel.loginlib.util.DebugLog;

import java.util.List;

public class ActivityManagerUtil {


    /**
     * 當前界面是否是本應用
     */
    public static boolean isAppForeground(Context context) {
        String topActivityClassName;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the frontmost; an empty list counts as not in front.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        // Compares the package of the top activity, not its class name.
        topActivityClassName = tasks.get(0).topActivity.getPackageName();

        return topActivityClassName.equalsIgnoreCase(context.getPackageName());
    }

    /**
     * 判斷APP是否在前台或是否在支付寶界面
     */
    public static boolean isAppForegroundOrAlipay(Context context){
        String packageName = context.getPackageName();
        DebugLog.v("App package name: " + packageName);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE sets no limit, so every task returned is scanned in the order given.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < taskInfo.size(); i++) {
            ActivityManager.RunningTaskInfo info = taskInfo.get(i);
            DebugLog.d(i + ". baseActivity: " + info.baseActivity + ", topActivity = " + info.topActivity);
            // The first task whose base activity belongs to this app decides the result; if none
            // does, the method returns false.
            if( info.baseActivity.getPackageName().equalsIgnoreCase( packageName ) ){
                // True when that task's top activity is from this app or from the package named in
                // the string literal.
                if( info.topActivity.getPackageName().equalsIgnoreCase( packageName ) ||
                        info.topActivity.getPackageName().equalsIgnoreCase( "com.eg.android.AlipayGphone" ) ){
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}
