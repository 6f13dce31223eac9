/*
 * Carries one selected address entry from the address list response.
 */
package com.bratarel.life.event;

import com.bratarel.life.model.response.AddressListResponse;

/**
 * 选择收货地址
 */
public class AddressEvent {
    public AddressListResponse.Address address;
}
