/*
 * Carries one boolean result flag set at construction.
 */
package com.bratarel.life.event;

/**
 * 刷新用户信息完成
 */
public class RefreshUserInfoCompletedEvent {
    public RefreshUserInfoCompletedEvent(boolean success) {
        this.success = success;
    }

    public boolean success;
}
