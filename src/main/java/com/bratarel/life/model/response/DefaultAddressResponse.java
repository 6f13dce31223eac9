/*
 * Response whose data carries only the id of the default address.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

public class DefaultAddressResponse extends ResponseModel {
    public Data data;

    public static class Data {
        public long id;
    }
}
