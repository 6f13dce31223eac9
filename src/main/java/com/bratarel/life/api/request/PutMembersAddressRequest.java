/*
 * PUTs an AddCollentAddressSubmit to the member address endpoint and parses the reply as a plain
 * ResponseModel; the calling activity becomes the request tag, and PutLogisticsInfoRequest targets
 * this same URL with another body type.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.AddCollentAddressSubmit;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseActivity;

public class PutMembersAddressRequest extends SessionIdHeaderRequest<ResponseModel> {

    public PutMembersAddressRequest (BaseActivity activity, AddCollentAddressSubmit addCollentAddressSubmit, ApiCallback<ResponseModel> resCallback){
        super(Method.PUT,ApiClient.getAbsoluteUrlWithQuery("/Api/Members/Address"),addCollentAddressSubmit,ResponseModel.class,resCallback);
        setTag(activity);
    }
}
