/*
 * Carries one payment string, passed in unchanged through the constructor.
 */
package com.bratarel.life.event;

public class PayMethodEvent {
    public PayMethodEvent(String payment) {
        this.payment = payment;
    }

    public String payment;
}
