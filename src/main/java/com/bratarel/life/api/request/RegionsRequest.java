/*
 * Fetches regions with a GET to /Api/Regions and parses the reply into RegionsResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.RegionsResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class RegionsRequest extends SessionIdHeaderRequest<RegionsResponse>{

	/**
	 * Built once at class load from getAbsoluteUrlWithQuery. RegionsListRequest uses
	 * getAbsoluteUrl for the same path instead.
	 */
	private static final String regionsUrl = ApiClient.getAbsoluteUrlWithQuery("/Api/Regions");

	/**
	 * param is joined after the query mark with "&", e.g. "/Api/Regions?&parentId=0".
	 */

	public RegionsRequest(final Object tag, ApiCallback<RegionsResponse> callback, String param) {
		super(Method.GET, regionsUrl + "&" + param, null, RegionsResponse.class, callback);
		setTag(tag);
	}
}
