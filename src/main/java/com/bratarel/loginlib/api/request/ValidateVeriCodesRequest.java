package com.bratarel.loginlib.api.request;

import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.enums.MemberVeriCodeBusinessKind;
import com.bratarel.loginlib.model.response.ValidateVeriCodesResponse;

public class ValidateVeriCodesRequest extends ApiRequest {
    /**
     * Builds GET /VeriCodes?mobile=..&businessKind=..&veriCode=.., with businessKind taken from
     * its toString; the values are not URL encoded.
     */
    public static ValidateVeriCodesRequest newInstance(String mobile, MemberVeriCodeBusinessKind businessKind, final
    String veriCode, ApiCallback<ValidateVeriCodesResponse> callback) {
        StringBuilder url = new StringBuilder("?");
        url.append("mobile").append("=").append(mobile);
        url.append("&");
        url.append("businessKind").append("=").append(businessKind);
        url.append("&");
        url.append("veriCode").append("=").append(veriCode);
        return new ValidateVeriCodesRequest(SDKApiClient.getAbsoluteUrl("/VeriCodes") + url.toString(),
                callback);
    }

    private ValidateVeriCodesRequest(String url, ApiCallback<ValidateVeriCodesResponse> callback) {
        super(Method.GET, url, null, ValidateVeriCodesResponse.class, callback);
    }
}
