package com.bratarel.life.api.callback;

import com.bratarel.life.model.response.error.ModifyCartErrorData;
import com.bratarel.loginlib.api.callback.base.ApiCallback;

import java.util.Map;

public abstract class ModifyCartCallback extends ApiCallback {

    @Override
    public final void onApiStatusCode(int apiStatusCode, Map headers, String responseMsg) {
        onApiStatusCode(apiStatusCode, headers, responseMsg, null);
    }

    public abstract void onApiStatusCode(int apiStatusCode, Map headers, String responseMsg, ModifyCartErrorData errorData);
}
