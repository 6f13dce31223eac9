/*
 * Carries one boolean direction flag given at construction.
 */
package com.bratarel.life.event;

/**
 * 滑动事件
 */
public class ScrollEvent {
    public ScrollEvent(boolean orientationUp) {
        this.orientationUp = orientationUp;
    }

    public boolean orientationUp;
}
