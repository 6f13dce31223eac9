/*
 * Carries a single refresh flag given to the constructor.
 */
package com.bratarel.life.model.EventBus;

public class RefreshUserInfoEvent {
    public boolean refresh;

    public RefreshUserInfoEvent(boolean refresh){
        this.refresh = refresh;
    }

}
