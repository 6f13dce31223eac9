/*
 * GET request to "/Api/Members/Address", parsed into AddressListResponse. The flag is appended as
 * "&default=true" or "&default=false" after the built-in query.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class GetAddressListRequest extends SessionIdHeaderRequest<AddressListResponse> {
    public GetAddressListRequest(Object tag, boolean isDefault, ApiCallback<AddressListResponse> apiCallback) {
        super(Method.GET, ApiClient.getAbsoluteUrlWithQuery("/Api/Members/Address") + "&default=" + isDefault, null, AddressListResponse.class, apiCallback);
        setTag(tag);
    }
}
