/*
 * Request body listing cart lines, each a product id with an optional quantity. It can be built
 * from a set of ids, from a single product with a quantity, or empty and then filled from cart
 * details with addCartLines. Repeated product ids are kept as separate lines and are not merged.
 */
package com.bratarel.life.model.request;

import com.bratarel.life.model.response.CartListModel;
import com.bratarel.loginlib.model.request.RequestModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CartLines implements RequestModel {
    public List<CartLine> cartLines;

    /**
     * Creates lines with no quantity, so purchaseQuantity stays null on each of them.
     */
    public CartLines(Collection<Long> productIds) {
        cartLines = new ArrayList<CartLine>();
        for (long productId : productIds) {
            cartLines.add(new CartLine(productId));
        }
    }

    public CartLines(long productId, int purchaseQuantity) {
        cartLines = new ArrayList<CartLine>();
        cartLines.add(new CartLine(productId, purchaseQuantity));
    }

    public CartLines() {
        cartLines = new ArrayList<CartLine>();
    }

    /**
     * A null or empty list leaves the lines unchanged. Each detail appends a line, and the method
     * returns this so calls can be chained.
     */
    public CartLines addCartLines(List<CartListModel.CartProductDetail> details) {
        if (details != null && !details.isEmpty()) {
            for (CartListModel.CartProductDetail detail : details) {
                cartLines.add(new CartLine(detail.productId, detail.cartQuantity));
            }
        }
        return this;
    }

    public static class CartLine {
        public long productId;
        /**
         * Boxed so that it can be left null by the one-argument constructor instead of defaulting
         * to 0.
         */
        public Integer purchaseQuantity;

        public CartLine(long productId) {
            this.productId = productId;
        }

        public CartLine(long productId, int purchaseQuantity) {
            this.productId = productId;
            this.purchaseQuantity = purchaseQuantity;
        }
    }
}
