/*
 * Carries one address entry from AddressListResponse, assigned directly after construction.
 */
package com.bratarel.life.model.EventBus;

import com.bratarel.life.model.response.AddressListResponse;

public class AddressEvent {
    public AddressEvent(){
    }

    public AddressListResponse.Address address;
}
