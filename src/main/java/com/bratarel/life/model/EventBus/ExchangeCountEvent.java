/*
 * Pairs a count with a product id; the constructor takes count first, id second.
 */
package com.bratarel.life.model.EventBus;

public class ExchangeCountEvent {
    public long productId;
    public int count;

    public ExchangeCountEvent (int count, long productId) {
        this.productId = productId;
        this.count = count;
    }
}
