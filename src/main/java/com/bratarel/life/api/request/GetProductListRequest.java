/*
 * Fetches a product list with a GET to /Api/Products and parses the reply into
 * ProductListResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ProductListResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetProductListRequest extends SessionIdHeaderRequest<ProductListResponse>{

	/**
	 * Built once when the class loads and reused by each request.
	 */
	private static final String productsUrl = ApiClient.getAbsoluteUrl("/Api/Products");

	public GetProductListRequest(final Object tag, ApiCallback<ProductListResponse> callback, String param) {
		// param is placed after "?" as the complete query, unchanged.
		super(Method.GET, productsUrl + "?" + param, null, ProductListResponse.class, callback);
		setTag(tag);
	}
}
