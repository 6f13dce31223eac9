/*
 * Carries the id of one order, set through the constructor.
 */
package com.bratarel.life.event;

public class OrderStateChangedEvent {
    public OrderStateChangedEvent(long orderId) {
        this.orderId = orderId;
    }

    public long orderId;
}
