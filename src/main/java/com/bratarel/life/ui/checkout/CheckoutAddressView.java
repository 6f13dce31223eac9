/*
 * Callback receiving the previous and the new checkout address on each change.
 */
package com.bratarel.life.ui.checkout;

import com.bratarel.life.model.response.AddressListResponse;

public interface CheckoutAddressView {
	void onAddressChanged(AddressListResponse.Address from, AddressListResponse.Address to);
}
