/*
 * Carries a nickname and a url string, both null until assigned.
 */
package com.bratarel.life.event;

/**
 * 更新个人信息
 */
public class UpdateUserInfo {
    public String nickname;
    public String url;
}
