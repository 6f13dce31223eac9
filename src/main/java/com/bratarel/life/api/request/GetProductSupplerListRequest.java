/*
 * Fetches the supplier list with a GET to /Api/Suppliers and parses the reply into
 * ProductSupplerResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ProductSupplerResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetProductSupplerListRequest extends SessionIdHeaderRequest<ProductSupplerResponse>{

	/**
	 * Resolved once at class load, so every request shares this URL.
	 */
	private static final String suppliersUrl = ApiClient.getAbsoluteUrl("/Api/Suppliers");

	public GetProductSupplerListRequest(final Object tag, ApiCallback<ProductSupplerResponse> callback, String param) {
		// The caller's param follows "?" unchanged as the entire query.
		super(Method.GET, suppliersUrl + "?" + param, null, ProductSupplerResponse.class, callback);
		setTag(tag);
	}
}
