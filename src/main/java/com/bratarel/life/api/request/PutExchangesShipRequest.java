/*
 * Submits logistics details for an exchange with a PUT to /Api/Exchanges/PutShip and expects a
 * generic ResponseModel. The caller's AddLogisticsInfoSubmit is the body, and the URL carries only
 * the base query from ApiClient.
 */
package com.bratarel.life.api.request;

import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.request.AddLogisticsInfoSubmit;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;

public class PutExchangesShipRequest extends SessionIdHeaderRequest<ResponseModel> {
    public PutExchangesShipRequest(Object tag, AddLogisticsInfoSubmit submit, ApiCallback<ResponseModel> callback) {
        super(Method.PUT,
                ApiClient.getAbsoluteUrlWithQuery("/Api/Exchanges/PutShip"),
                submit,
                ResponseModel.class,
                callback);
        setTag(tag);
    }
}
