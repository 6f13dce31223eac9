/*
 * Sends a GET to /Api/Products/QueryGuide and parses the reply into QueryGuideResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.QueryGuideResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class QueryGuideRequest extends SessionIdHeaderRequest<QueryGuideResponse>{

	/**
	 * Computed once at class load and shared by all requests of this type.
	 */
	private static final String queryGuideUrl = ApiClient.getAbsoluteUrl("/Api/Products/QueryGuide");

	public QueryGuideRequest(final Object tag, ApiCallback<QueryGuideResponse> callback, String param) {
		// param follows "?" unchanged as the complete query string.
		super(Method.GET, queryGuideUrl + "?" + param, null, QueryGuideResponse.class, callback);
		setTag(tag);
	}
}
