/*
 * Contract for holding the checkout's current shipping address and detaching its view.
 */
package com.bratarel.life.ui.checkout;

import com.bratarel.life.model.response.AddressListResponse;

public interface CheckoutAddressController {
	void setAddress(AddressListResponse.Address address);

	AddressListResponse.Address getAddress();

	void onDestroy();
}
