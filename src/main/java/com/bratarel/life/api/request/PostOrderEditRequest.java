/*
 * Submits an edited sale order: the PostOrderEdit object is the POST body, the reply is a plain
 * ResponseModel, and the fragment becomes the request tag.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.PostOrderEdit;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.ui.BaseFragment;

public class PostOrderEditRequest extends SessionIdHeaderRequest<ResponseModel>{

    public PostOrderEditRequest(BaseFragment fragment, PostOrderEdit params, ApiCallback<ResponseModel> resultCallback) {
        // Unlike the address requests, this URL comes from getAbsoluteUrl rather than
        // getAbsoluteUrlWithQuery.
        super(Method.POST,ApiClient.getAbsoluteUrl("/Api/SaleOrders/Edit"), params, ResponseModel.class, resultCallback);
        setTag(fragment);
    }

}
