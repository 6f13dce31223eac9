/*
 * Hides the plain three-argument API status callback behind a four-argument one that adds
 * ModifyCartErrorData.
 */
package com.bratarel.life.api.callback;

import com.bratarel.life.model.response.error.ModifyCartErrorData;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.Map;

public abstract class ModifyCartCallback extends ApiCallback<ResponseModel> {

    /**
     * Final, so subclasses cannot bypass it. It always forwards null as errorData, so
     * implementations of the four-argument method must accept a null errorData.
     */
    @Override
    public final void onApiStatusCode(int apiStatusCode, Map headers, String responseMsg) {
        onApiStatusCode(apiStatusCode, headers, responseMsg, null);
    }

    public abstract void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String responseMsg, ModifyCartErrorData errorData);
}
