/*
 * Fetches product categories with a GET to /Api/ProductCategories and parses the reply into
 * ProductCategoriesResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.ProductCategoriesResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetProductCategoryListRequest extends SessionIdHeaderRequest<ProductCategoriesResponse>{

	/**
	 * Computed once at class load and shared by every request of this type.
	 */
	private static final String categoriesUrl = ApiClient.getAbsoluteUrl("/Api/ProductCategories");

	public GetProductCategoryListRequest(final Object tag, ApiCallback<ProductCategoriesResponse> callback, String param) {
		// The caller's param becomes the whole query after "?", with nothing added or encoded
		// here.
		super(Method.GET, categoriesUrl + "?" + param, null, ProductCategoriesResponse.class, callback);
		setTag(tag);
	}
}
