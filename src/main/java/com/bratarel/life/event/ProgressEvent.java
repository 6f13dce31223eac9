/*
 * Carries a single float progress value set at construction.
 */
package com.bratarel.life.event;

/**
 * 设置进度条进度
 */
public class ProgressEvent {
    public ProgressEvent(float progress) {
        this.progress = progress;
    }

    public float progress;
}
