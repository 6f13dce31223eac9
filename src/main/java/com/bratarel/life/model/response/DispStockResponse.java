/*
 * Response whose data carries one integer, dispStock.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

public class DispStockResponse extends ResponseModel {
    public Data data;

    public static class Data {
        public int dispStock;
    }
}
