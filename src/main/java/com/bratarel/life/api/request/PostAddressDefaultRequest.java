/*
 * Marks an address as the default with a PUT to /Api/Members/Address/Default and parses the reply
 * into DefaultAddressResponse.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.AddressDefault;
import com.bratarel.life.model.response.DefaultAddressResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

public class PostAddressDefaultRequest extends SessionIdHeaderRequest<DefaultAddressResponse> {

    /**
     * id is a boxed Long passed straight into the AddressDefault body. Nothing in the URL names
     * the address.
     */
    public PostAddressDefaultRequest(Object tag, Long id, ApiCallback<DefaultAddressResponse> api) {
        super(Method.PUT,
                ApiClient.getAbsoluteUrlWithQuery("/Api/Members/Address/Default"),
                new AddressDefault(id),
                DefaultAddressResponse.class,
                api);
        setTag(tag);
    }
}
