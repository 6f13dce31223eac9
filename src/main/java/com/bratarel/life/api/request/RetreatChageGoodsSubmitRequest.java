/*
 * Submits a new exchange entry with a POST to /Api/Exchanges/PostAdd and expects a generic
 * ResponseModel. The caller's RetreatChageGoodsSubmit object is sent as the body, and the URL
 * carries only the base query from ApiClient.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.RetreatChageGoodsSubmit;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;

public class RetreatChageGoodsSubmitRequest extends SessionIdHeaderRequest<ResponseModel> {

    public RetreatChageGoodsSubmitRequest(Object tag, RetreatChageGoodsSubmit submit, ApiCallback<ResponseModel> callback) {
        super(Method.POST,
                ApiClient.getAbsoluteUrlWithQuery("/Api/Exchanges/PostAdd"),
                submit,
                ResponseModel.class,
                callback);
        setTag(tag);
    }
}
