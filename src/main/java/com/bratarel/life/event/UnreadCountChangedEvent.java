/*
 * Carries two unread flags, one for system notices and one for activities.
 */
package com.bratarel.life.event;

/**
 * 刷新消息主页面有无未读消息
 */
public class UnreadCountChangedEvent {
    public boolean hasUnreadSysNotice;
    public boolean hasUnreadActivity;

    /**
     * Factory that builds the event through the implicit no-argument constructor and then sets
     * both flags.
     */
    public static UnreadCountChangedEvent newInstance(boolean hasUnreadSysNotice, boolean hasUnreadActivity) {
        UnreadCountChangedEvent event = new UnreadCountChangedEvent();
        event.hasUnreadSysNotice = hasUnreadSysNotice;
        event.hasUnreadActivity = hasUnreadActivity;
        return event;
    }
}
