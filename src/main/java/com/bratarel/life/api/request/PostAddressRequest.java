/*
 * Saves a member address to /Api/Members/Address and parses the reply into PostAddressResponse.
 * Every field, including addressId, is sent in a PostAddress body.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.PostAddress;
import com.bratarel.life.model.response.PostAddressResponse;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;

/**
 * <P><B>DESCRIPTION: 增加地址，增加新地址和修改原有地址通过Id判断(后台)</B></P>
 */
public class PostAddressRequest extends SessionIdHeaderRequest<PostAddressResponse> {

    public PostAddressRequest(Object tag, String consignee, String phone, String address, boolean isDefaultReceivingAddress, long regionId, long addressId, ApiCallback api) {
        // The HTTP method depends only on addressId. A positive id such as 15 sends PUT, while 0
        // or any negative id sends POST.
        super((addressId > 0) ? Method.PUT: Method.POST,
                ApiClient.getAbsoluteUrlWithQuery("/Api/Members/Address"),
                new PostAddress(consignee, phone, address, isDefaultReceivingAddress, regionId, addressId),
                PostAddressResponse.class,
                api);
        setTag(tag);
    }
}
