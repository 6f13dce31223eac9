/*
 * One EventBus created at class load; every call returns that same instance.
 */
package com.bratarel.loginlib.event;

import de.greenrobot.event.EventBus;

/**
 * SDK 自己的事件总线，与应用的 EventBus.getDefault() 分开。
 */
public class SDKEventBus {
    private static final EventBus eventBus = new EventBus();

    public static EventBus getDefault() {
        return eventBus;
    }
}
