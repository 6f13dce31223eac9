/*
 * Updates a profile by PUT on the same endpoint GetProfileRequest reads, sending the given Profile
 * as the JSON body.
 */
package com.bratarel.loginlib.api.request;

import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.Profile;
import com.bratarel.loginlib.model.response.PutProfileResponse;

public class PutProfileRequest extends SessionIdHeaderRequest<PutProfileResponse> {

    public PutProfileRequest(Profile profile, ApiCallback<PutProfileResponse> callback) {
        // Profile implements RequestModel, which lets it serve as the body directly.
        super(Method.PUT, SDKApiClient.getAbsoluteUrl(SDKApiClient.ApiConstants.PROFILE), profile,
                PutProfileResponse.class, callback);
    }
}
