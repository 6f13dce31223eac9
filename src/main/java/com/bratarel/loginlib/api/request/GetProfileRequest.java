/*
 * Reads a profile by GET on the profile endpoint through SessionIdHeaderRequest, with no body; the
 * reply's data is a Profile.
 */
package com.bratarel.loginlib.api.request;

import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.GetProfileResponse;

public class GetProfileRequest extends SessionIdHeaderRequest<GetProfileResponse> {

    public GetProfileRequest(Object tag, ApiCallback<GetProfileResponse> callback) {
        super(Method.GET, SDKApiClient.getAbsoluteUrl(SDKApiClient.ApiConstants.PROFILE), null,
                GetProfileResponse.class, callback);
        // The tag groups requests for cancellation, as BaseActivity does with cancelAll.
        setTag(tag);
    }
}
