/*
 * Stand-in for the Umeng analytics SDK's settings: no analytics are sent, so they do nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

    public static void enableEncrypt(boolean enabled) {
    }

    public static void setChannel(String channel) {
    }
}
