package com.bratarel.life.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.event.UnreadCountChangedEvent;
import com.bratarel.life.model.common.JumpKindData;
import com.bratarel.loginlib.event.SDKEventBus;

import java.lang.reflect.Array;

/**
 * Small key/value cache kept as Gson JSON in SharedPreferences.
 *
 * Push messages are stored under "target_notificationId", for example "Events_12" or
 * "MessageDetails_7". deletePushMessage takes such a full key or a bare target, which removes every
 * message of that target.
 */
public class SnappyDBUtil {
    private static final String PUSH_MESSAGE_DB = "PushMessage";

    private static SharedPreferences getDB(String dbName) {
        return LifeApplication.getApplication().getSharedPreferences(dbName, Context.MODE_PRIVATE);
    }

    public static <T> void saveObjectArray(String key, T[] array, String dbName) {
        getDB(dbName).edit().putString(key, new Gson().toJson(array)).apply();
    }

    /**
     * @return null when nothing is stored under key
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] getObjectArray(String key, Class<T> clazz, String dbName) {
        String json = getDB(dbName).getString(key, null);
        if (json == null) {
            return null;
        }
        return (T[]) new Gson().fromJson(json, Array.newInstance(clazz, 0).getClass());
    }

    public static void savePushMessage(int notificationId, JumpKindData data) {
        getDB(PUSH_MESSAGE_DB).edit().putString(data.target + "_" + notificationId, new Gson().toJson(data)).apply();
        postUnreadCount();
    }

    public static void deletePushMessage(String... keys) {
        SharedPreferences db = getDB(PUSH_MESSAGE_DB);
        SharedPreferences.Editor editor = db.edit();
        for (String stored : db.getAll().keySet()) {
            for (String key : keys) {
                if (stored.equals(key) || stored.startsWith(key + "_")) {
                    editor.remove(stored);
                }
            }
        }
        editor.apply();
        postUnreadCount();
    }

    /** Tells the screens that show unread marks (the Me tab, the message centre) of the change. */
    private static void postUnreadCount() {
        SDKEventBus.getDefault().post(UnreadCountChangedEvent.newInstance(hasUnreadMessage(), hasUnreadEvents()));
    }

    public static boolean hasUnreadMessage() {
        return hasPushMessage("Messages") || hasPushMessage("MessageDetails");
    }

    public static boolean hasUnreadEvents() {
        return hasPushMessage("Events");
    }

    private static boolean hasPushMessage(String target) {
        for (String stored : getDB(PUSH_MESSAGE_DB).getAll().keySet()) {
            if (stored.startsWith(target + "_")) {
                return true;
            }
        }
        return false;
    }
}
