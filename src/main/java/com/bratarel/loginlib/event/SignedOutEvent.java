/*
 * The no-argument constructor passes false, so a plain sign-out counts as not passive.
 */
package com.bratarel.loginlib.event;

/**
 * 登出；bPassive 为 true 表示被动登出（如在其他地方登录）。
 */
public class SignedOutEvent {
    public final boolean bPassive;

    public SignedOutEvent() {
        this(false);
    }

    public SignedOutEvent(boolean bPassive) {
        this.bPassive = bPassive;
    }
}
