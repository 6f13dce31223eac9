/*
 * Fetches the brand list with a GET to /Api/Brands and parses the reply into
 * GoodsFiltrateBrandModel.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.GoodsFiltrateBrandModel;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetProductBrandListRequest extends SessionIdHeaderRequest<GoodsFiltrateBrandModel>{

	/**
	 * Resolved once when the class loads, so every instance reuses this one absolute URL.
	 */
	private static final String brandsUrl = ApiClient.getAbsoluteUrl("/Api/Brands");

	public GetProductBrandListRequest(final Object tag, ApiCallback<GoodsFiltrateBrandModel> callback, String param) {
		// param goes after "?" unchanged, so the caller passes a ready query such as "a=1&b=2".
		super(Method.GET, brandsUrl + "?" + param, null, GoodsFiltrateBrandModel.class, callback);
		setTag(tag);
	}
}
