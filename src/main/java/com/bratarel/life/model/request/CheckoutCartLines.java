/*
 * Checkout request body made of product lines and a shipping address id. Lines come from one
 * product and quantity or from cart details via addCartLines; addAddressId sets the address. Both
 * adders return this for chaining, and shipAddressId stays 0 until addAddressId is called.
 */
package com.bratarel.life.model.request;

import com.bratarel.life.model.response.CartListModel;
import com.bratarel.loginlib.model.request.RequestModel;

import java.util.ArrayList;
import java.util.List;

public class CheckoutCartLines implements RequestModel {
    public long shipAddressId;
    public List<CartLine> products;

    public CheckoutCartLines(long productId, int quantity) {
        products = new ArrayList<CartLine>();
        products.add(new CartLine(productId, quantity));
    }

    public CheckoutCartLines() {
        products = new ArrayList<CartLine>();
    }

    /**
     * Does nothing for a null or empty list. Otherwise it appends one line per detail, for example
     * two details give two more lines.
     */
    public CheckoutCartLines addCartLines(List<CartListModel.CartProductDetail> details) {
        if (details != null && !details.isEmpty()) {
            for (CartListModel.CartProductDetail detail : details) {
                products.add(new CartLine(detail.productId, detail.cartQuantity));
            }
        }
        return this;
    }

    public CheckoutCartLines addAddressId(long addressId) {
        this.shipAddressId = addressId;
        return this;
    }

    public static class CartLine {
        public long productId;
        /**
         * A primitive int, unlike CartLines.CartLine, so every line carries a quantity.
         */
        public int quantity;

        public CartLine(long productId, int quantity) {
            this.productId = productId;
            this.quantity = quantity;
        }
    }
}
