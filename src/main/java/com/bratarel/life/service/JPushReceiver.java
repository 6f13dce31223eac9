/*
 * Handles JPush broadcasts plus one app-defined action that clears notifications. onReceive
 * dispatches on the intent action. A new registration id goes to SendNotificationIdService. A
 * received notification has its JSON extra parsed into an ads object, which is kept in memory by
 * notification id and, for messages, also stored through SnappyDBUtil. An opened notification
 * looks that object up to open its target. The static pendingAds map is the state shared between
 * these broadcasts, and ACTION_CLEAN_NOTIFICATIONS cancels each id it holds.
 */
package com.bratarel.life.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.util.ActivityManagerUtil;
import com.bratarel.life.util.OpenAdsIntent;
import com.bratarel.life.util.SnappyDBUtil;
import com.bratarel.loginlib.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom receiver, receives:
 * 1. Registration ID the app gets from JPush Server.
 * 2. Message received.
 * 3. Notification received.
 * 4. User opened Notification.
 * User pressed notification, could start user specific Activity.
 * 5. Rich Push callback.
 * App may deal with this message as it wants.
 */
public class JPushReceiver extends BroadcastReceiver {

    /**
     * Static so that it outlives a single receiver instance, but only for the life of the process:
     * after a restart the map is empty, and opening an older notification finds no ads and opens
     * nothing.
     */
    private static Map<Integer, AdsResponse.Data.Ads> pendingAds;
    public static final String ACTION_CLEAN_NOTIFICATIONS = "com.bratarel.life.CLEAN_NOTIFICATIONS";
    /**
     * Fetched lazily on the first cancel and kept on this receiver instance.
     */
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        // Extras are required for every action except the clean action, which
        // SendNotificationIdService broadcasts with no extras.
        if (bundle == null && !ACTION_CLEAN_NOTIFICATIONS.equals(intent.getAction())) {
            return;
        }

        DebugLog.d("[JPush] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            DebugLog.d("[JPush] 接收Registration Id : " + regId);
            //hand the Registration Id to SendNotificationIdService
            SendNotificationIdService.startNotificationId(context, regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            DebugLog.d("[JPush] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            onCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            DebugLog.d("[JPush] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String payload = bundle.getString(JPushInterface.EXTRA_EXTRA);
            DebugLog.d("[JPush] 接收到推送下来的通知的ID: " + notifactionId);
            DebugLog.d("[JPush] 自定义JSON: " + payload);
            try {
                // A null payload makes Gson return null, so rememberAds stores null and
                // saveMessageAds returns early; malformed JSON is logged, and neither store is
                // touched.
                AdsResponse.Data.Ads ads = new Gson().fromJson(payload, AdsResponse.Data.Ads.class);
                rememberAds(notifactionId, ads);
                saveMessageAds(notifactionId, ads);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            DebugLog.d("[JPush] 用户点击打开了通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            AdsResponse.Data.Ads ads = null;
            if (pendingAds != null) {
                // Uses remove rather than get, so each remembered notification can trigger
                // navigation at most once.
                ads = pendingAds.remove(notifactionId);
            }
            boolean isForeground = ActivityManagerUtil.isAppForeground(context);
            DebugLog.d("isAppForeground = " + isForeground);
            // OpenAdsIntent receives the id and whether the app is in the background (the negated
            // foreground flag); without parameters, nothing is opened.
            if (ads != null && ads.data != null && ads.data.parameters != null) {
                // 打开自定义的Activity
                OpenAdsIntent.openIntent(context, ads, !isForeground, notifactionId);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            DebugLog.d("[JPush] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // For this action, the state comes from the intent extra, with a false default.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            DebugLog.d("[JPush] " + intent.getAction() + " connected state change to " + connected);
        } else if (ACTION_CLEAN_NOTIFICATIONS.equals(intent.getAction())) {
            DebugLog.d("[JPush] 用户退出登录,关闭所有通知");
            cancelNotifications();
        } else {
            DebugLog.d("[JPush]  Unhandled intent - " + intent.getAction());
        }
    }

    private void rememberAds(int notificationId, AdsResponse.Data.Ads ads) {
        if (pendingAds == null) {
            pendingAds =new HashMap<>();
        }
        pendingAds.put(notificationId, ads);
    }

    private void cancelNotifications() {
        if (pendingAds != null) {
            // Ids are cancelled but left in the map, so a later clean cancels them again and a
            // later open still finds their ads.
            for (Integer id : pendingAds.keySet()) {
                if (notificationManager == null) {
                    notificationManager = (NotificationManager) LifeApplication.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                }
                notificationManager.cancel(id);
            }
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        String log;
        if (null == bundle) {
            log = "";
        } else {
            StringBuilder sb = new StringBuilder();
            // The notification id and the connection flag are stored as int and boolean, so they
            // need typed getters; all other keys are read as strings for the log.
            for (String key : bundle.keySet()) {
                if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                }
            }
            log = sb.toString();
        }
        return log;
    }

    private void onCustomMessage(Context context, Bundle bundle) {
    }

    private void saveMessageAds(int notificationId,AdsResponse.Data.Ads ads) {
        if (ads == null || ads.data == null) {
            return;
        }
        //消息的广告才需要保存
        if ("Message".equals(ads.kind)) {
            // Saves only ads.data, keyed by the notification id, not the whole ads object.
            SnappyDBUtil.savePushMessage(notificationId, ads.data);
        }
    }

}
