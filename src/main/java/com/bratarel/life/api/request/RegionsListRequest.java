/*
 * Fetches regions with a GET to /Api/Regions and parses the reply into RegionsResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.RegionsResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class RegionsListRequest extends SessionIdHeaderRequest<RegionsResponse>{

	/**
	 * Built once with getAbsoluteUrl, so a query starts with "?".
	 */
	private static final String regionsListUrl = ApiClient.getAbsoluteUrl("/Api/Regions");

	public RegionsListRequest(final Object tag, ApiCallback<RegionsResponse> callback, String param) {
		// The caller's param is the entire query, joined unchanged.
		super(Method.GET, regionsListUrl + "?" + param, null, RegionsResponse.class, callback);
		setTag(tag);
	}
}
