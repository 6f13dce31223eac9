/*
 * Event carrying one boolean flag; the constructor always overwrites the false initializer.
 */
package com.bratarel.life.event;

public class RefreshUserInfoEvent {

    public boolean refresh = false;

    public RefreshUserInfoEvent(boolean refresh) {
        this.refresh = refresh;
    }

}
