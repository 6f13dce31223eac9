/*
 * Stand-in for the Umeng social SDK's platform list (only those this app shares to).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}
