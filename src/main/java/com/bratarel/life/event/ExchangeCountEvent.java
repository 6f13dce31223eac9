/*
 * Pairs a product id with a new count value for that product.
 */
package com.bratarel.life.event;

/**
 * 通知修改实际进货数量
 */
public class ExchangeCountEvent {
    public ExchangeCountEvent(int count, long productId) {
        this.productId = productId;
        this.count = count;
    }

    public long productId;
    public int count;
}
