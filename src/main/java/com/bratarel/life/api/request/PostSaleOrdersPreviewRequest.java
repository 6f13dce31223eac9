/*
 * Requests an order preview with a POST to /Api/SaleOrders/Preview and parses the reply into
 * SaleOrdersPreviewResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.CheckoutCartLines;
import com.bratarel.life.model.response.CartListModel;
import com.bratarel.life.model.response.SaleOrdersPreviewResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

import java.util.List;

public class PostSaleOrdersPreviewRequest extends SessionIdHeaderRequest<SaleOrdersPreviewResponse>{

	public PostSaleOrdersPreviewRequest(final Object tag, List<CartListModel.CartProductDetail> cartLines, final long addressId, final ApiCallback callback) {
		// The body is built by chaining on a new CheckoutCartLines, first the chosen cart lines
		// and then the address id. The object returned by addAddressId is what gets sent.
		super(Method.POST,
                ApiClient.getAbsoluteUrlWithQuery("/Api/SaleOrders/Preview"),
				new CheckoutCartLines().addCartLines(cartLines).addAddressId(addressId),
				SaleOrdersPreviewResponse.class,
				callback);
		setTag(tag);
	}
}
