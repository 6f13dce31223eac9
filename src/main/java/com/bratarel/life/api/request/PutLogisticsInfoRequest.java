/*
 * Sends an AddLogisticsInfoSubmit as the body of a PUT to the member address endpoint, the same
 * URL PutMembersAddressRequest uses with a different body type; the reply is a plain ResponseModel
 * and the activity is stored as the request tag.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.AddLogisticsInfoSubmit;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseActivity;

public class PutLogisticsInfoRequest extends SessionIdHeaderRequest<ResponseModel> {

    public PutLogisticsInfoRequest(BaseActivity activity, AddLogisticsInfoSubmit addLogisticsInfoSubmit, ApiCallback<ResponseModel> resCallback){
        super(Method.PUT,ApiClient.getAbsoluteUrlWithQuery("/Api/Members/Address"),addLogisticsInfoSubmit,ResponseModel.class,resCallback);
        setTag(activity);
    }
}
