/*
 * Reports one success flag, set at construction but public and writable.
 */
package com.bratarel.life.model.EventBus;

public class RefreshUserInfoCompletedEvent {

    public boolean success;

    public RefreshUserInfoCompletedEvent(boolean success){
        this.success = success;
    }
}
