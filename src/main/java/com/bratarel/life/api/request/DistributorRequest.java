/*
 * POST request to "/Api/Distributes/DistributorRequests" whose body is a PostPhoneMobileNo built
 * from code and mobileNo. The response is parsed into DistributorResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.PostPhoneMobileNo;
import com.bratarel.life.model.response.DistributorResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class DistributorRequest extends SessionIdHeaderRequest<DistributorResponse> {

    public DistributorRequest(Object tag, ApiCallback<DistributorResponse> apiCallback, String code, long mobileNo) {
        super(Method.POST, ApiClient.getAbsoluteUrl("/Api/Distributes/DistributorRequests"), new PostPhoneMobileNo(code, mobileNo), DistributorResponse.class, apiCallback);
        setTag(tag);
    }

}
