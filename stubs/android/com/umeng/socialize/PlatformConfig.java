/*
 * Stand-in for the Umeng social SDK's platform keys: no platform is reached, so nothing is kept.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }
}
