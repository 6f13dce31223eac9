/*
 * Carries a single count value, set once through the constructor.
 */
package com.bratarel.life.event;

/**
 * 购物车数量变化时使用
 */
public class CartCountEvent {
    public int count;

    public CartCountEvent(int count) {
        this.count = count;
    }
}
