/*
 * POST request with no body to "/API/members/Search/Clear", parsed into a plain ResponseModel. It
 * takes only a tag and a callback.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;

public class ClearMemberSearchRequest extends SessionIdHeaderRequest<ResponseModel> {

    public ClearMemberSearchRequest(Object tag, ApiCallback<ResponseModel> apiCallback) {
        super(Method.POST, ApiClient.getAbsoluteUrl("/API/members/Search/Clear"), null, ResponseModel.class, apiCallback);
        setTag(tag);
    }
}
