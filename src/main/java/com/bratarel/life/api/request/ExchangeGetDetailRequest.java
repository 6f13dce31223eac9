/*
 * Issues a GET to the member address endpoint and parses the reply as MembersAddressResponse,
 * tagging the request with the calling activity.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.MembersAddressResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.ui.BaseActivity;

public class ExchangeGetDetailRequest extends SessionIdHeaderRequest<MembersAddressResponse> {

    public ExchangeGetDetailRequest(BaseActivity activity, ApiCallback<MembersAddressResponse> success, String params){
        // params is appended verbatim after a literal '&', so callers must pass ready-encoded
        // key=value pairs with no leading separator.
        super(Method.GET, ApiClient.getAbsoluteUrlWithQuery("/Api/Members/Address") + "&" + params, null, MembersAddressResponse.class, success);
        setTag(activity);
    }
}
