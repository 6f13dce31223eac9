/*
 * Splits a list of gifts into those with orderProductId 0, kept as order-level gifts, and the rest
 * grouped by orderProductId, with each group in input order. Both getters return the stored lists
 * themselves rather than copies.
 */
package com.bratarel.life.ui.widget.gift;

import com.bratarel.life.model.response.Gift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单赠品分组
 * 订单级别赠品和非订单级别赠品
 */
public class ParseGiftArray {

    private final List<Gift> orderlessGifts;
    private final Map<Long /*orderProductId*/, List<Gift>> giftsByOrderProductId;

    public ParseGiftArray(List<Gift> giftsWithOrderProductIds) {
        this.orderlessGifts = new ArrayList<>();
        this.giftsByOrderProductId = new HashMap<>();
        for (Gift gift : giftsWithOrderProductIds) {
            long orderProductId = gift.orderProductId;
            if (orderProductId == 0) {
                this.orderlessGifts.add(gift);
            } else {
                List<Gift> gifts = this.giftsByOrderProductId.get(orderProductId);
                if (gifts == null) {
                    gifts = new ArrayList<>();
                    this.giftsByOrderProductId.put(orderProductId, gifts);
                }
                gifts.add(gift);
            }
        }
    }

    public List<Gift> getOrderGift() {
        return orderlessGifts;
    }

    /**
     * Returns null when no gift carries that orderProductId.
     */
    public List<Gift> getItemGiftByOrder_ProductId(long order_product_id) {
        return giftsByOrderProductId.get(order_product_id);
    }
}
