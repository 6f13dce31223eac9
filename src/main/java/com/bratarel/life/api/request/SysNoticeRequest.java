/*
 * Fetches system messages with a GET to the /Messages path from ApiClient.getAdsApi and parses the
 * reply into SysNoticeResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.SysNoticeResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class SysNoticeRequest extends SessionIdHeaderRequest<SysNoticeResponse>{
    public SysNoticeRequest(final Object tag,ApiCallback<SysNoticeResponse> callback, String param) {
        // param follows "?" unchanged as the whole query.
        super(Method.GET,ApiClient.getAdsApi("/Messages")+"?"+param,null,SysNoticeResponse.class,callback);
        setTag(tag);
    }
}
