/*
 * Builds a POST that asks the VeriCodes endpoint to send a verification code, with a JSON body
 * holding the mobile, business kind and code kind.
 */
package com.bratarel.loginlib.api.request;

import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.enums.MemberVeriCodeBusinessKind;
import com.bratarel.loginlib.model.enums.MemberVeriCodeKind;
import com.bratarel.loginlib.model.request.VeriCodes;
import com.bratarel.loginlib.model.response.VeriCodesResponse;

public class VeriCodesRequest extends ApiRequest {

    /**
     * Built once when the class loads, from whatever SDKApiClient.getAbsoluteUrl returns at that
     * moment.
     */
    private static final String URL = SDKApiClient.getAbsoluteUrl("/VeriCodes");

    public VeriCodesRequest(String mobile, MemberVeriCodeBusinessKind businessKind, MemberVeriCodeKind codeKind, ApiCallback<VeriCodesResponse> callback) {
        super(Method.POST, URL, new VeriCodes(mobile, businessKind, codeKind), VeriCodesResponse.class, callback);
    }
}
