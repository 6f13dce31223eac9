/*
 * GET request to "/Api/Members/Search" with the caller's query after "?". The result is parsed
 * into MemberSearch and tagged for the caller.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.MemberSearch;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetMemberSearchRequest extends SessionIdHeaderRequest<MemberSearch> {

    public GetMemberSearchRequest(Object tag, ApiCallback<MemberSearch> apiCallback, String queryStr) {
        super(Method.GET, ApiClient.getAbsoluteUrl("/Api/Members/Search") + "?" + queryStr, null, MemberSearch.class, apiCallback);
        setTag(tag);
    }
}
