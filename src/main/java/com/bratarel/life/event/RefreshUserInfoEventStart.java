/*
 * Carries the options for a user info refresh; all fields are final, so each instance is fixed
 * once it is built.
 */
package com.bratarel.life.event;

import com.bratarel.loginlib.ui.widget.RequestStatusLayout;

/**
 * 刷新用户信息事件
 */
public class RefreshUserInfoEventStart {
    public final boolean postEvent;
    public final boolean forceRefresh;
    public final int mode;
    public final RequestStatusLayout requestStatusLayout;

    /**
     * Short form that uses mode 0 and no RequestStatusLayout.
     */
    public RefreshUserInfoEventStart(boolean postEvent, boolean forceRefresh) {
        this(postEvent, forceRefresh,0, null);
    }
    /**
     * Full form; requestStatusLayout may be null, as the short form shows.
     */
    public RefreshUserInfoEventStart(boolean postEvent, boolean forceRefresh,int mode, RequestStatusLayout requestStatusLayout) {
        this.postEvent = postEvent;
        this.forceRefresh = forceRefresh;
        this.requestStatusLayout = requestStatusLayout;
        this.mode=mode;
    }

}
