/*
 * Holds the current shipping address and reports each change, with the previous value, to a
 * CheckoutAddressView until onDestroy detaches it.
 */
package com.bratarel.life.ui.checkout;

import com.bratarel.life.model.response.AddressListResponse;

public class CheckoutAddressControllerImpl implements CheckoutAddressController {
	private AddressListResponse.Address address;
	private AddressListResponse.Address previousAddress;

	private CheckoutAddressView addressView;

	public CheckoutAddressControllerImpl(CheckoutAddressView addressView) {
		this.addressView = addressView;
	}

	@Override
	public void setAddress(AddressListResponse.Address address) {
		// Every call notifies an attached view, even when the address is unchanged, so callers
		// compare addresses before setting one.
		this.previousAddress = this.address;
		this.address = address;
		notifyAddressChanged(previousAddress, this.address);
	}

	@Override
	public AddressListResponse.Address getAddress() {
		return address;
	}

	@Override
	public void onDestroy() {
		addressView = null;
	}

	private void notifyAddressChanged(AddressListResponse.Address from, AddressListResponse.Address to) {
		if (addressView != null) {
			addressView.onAddressChanged(from, to);
		}
	}
}
