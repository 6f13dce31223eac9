/*
 * Wraps the cart's total quantity; getTotalQuantity returns 0 when the response has no data.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

public class GetCartTotalResponse extends ResponseModel {
    private Data data;

    public int getTotalQuantity() {
        return data == null ? 0 : data.totalQuantity;
    }

    public static class Data {
        public int totalQuantity;
    }
}
