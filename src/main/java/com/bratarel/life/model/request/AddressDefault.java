/*
 * Request body holding only an address id, set by the constructor.
 */
package com.bratarel.life.model.request;

import com.bratarel.loginlib.model.request.RequestModel;

public class AddressDefault implements RequestModel {
    public long id;

    public AddressDefault(long id) {
        this.id = id;
    }
}
