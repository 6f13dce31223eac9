/*
 * Two flags for version-check receivers; both stay false until assigned.
 */
package com.bratarel.life.model.EventBus;

public class CheckVersionEvent {
    public boolean hasNewVersion;
    public boolean needFinishSplashActivity;
}
