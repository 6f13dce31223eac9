/*
 * Sends a bodiless POST to the UnitedDollar endpoint and expects a plain ResponseModel back,
 * tagged with the given Context.
 */
package com.bratarel.life.api.request;

import android.content.Context;

import com.bratarel.life.api.ApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.request.SessionIdHeaderRequest;
import com.bratarel.loginlib.model.response.ResponseModel;

public class MakeLiandouRequest extends SessionIdHeaderRequest<ResponseModel>{

    /**
     * The callback is a raw ApiCallback, so its type is not checked against ResponseModel at
     * compile time.
     */
    public MakeLiandouRequest(Context context, ApiCallback success){
        super(Method.POST,ApiClient.getAbsoluteUrlWithQuery("/Api/UnitedDollar"),null,ResponseModel.class, success);
        setTag(context);
    }

}
