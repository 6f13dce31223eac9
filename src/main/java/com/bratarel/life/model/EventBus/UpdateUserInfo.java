/*
 * Holder for a nickname and url, both null until assigned.
 */
package com.bratarel.life.model.EventBus;

public class UpdateUserInfo {
    public String nickname;
    public String url;
}
