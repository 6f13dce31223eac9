/*
 * Builds a GET request to the VeriCodes endpoint that checks a verification code, passing the
 * mobile, business kind and code as query parameters, and parses the reply as
 * ValidateVeriCodesResponse.
 */
package com.bratarel.loginlib.api.request;

import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.model.enums.MemberVeriCodeBusinessKind;
import com.bratarel.loginlib.model.response.ValidateVeriCodesResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ValidateVeriCodesRequest extends ApiRequest {
    /**
     * Builds GET /VeriCodes?mobile=..&businessKind=..&veriCode=.., with businessKind taken from
     * its toString; mobile and veriCode are URL encoded.
     */
    public static ValidateVeriCodesRequest newInstance(String mobile, MemberVeriCodeBusinessKind businessKind, final
    String veriCode, ApiCallback<ValidateVeriCodesResponse> callback) {
        StringBuilder url = new StringBuilder("?");
        url.append("mobile").append("=").append(encode(mobile));
        url.append("&");
        url.append("businessKind").append("=").append(businessKind);
        url.append("&");
        url.append("veriCode").append("=").append(encode(veriCode));
        return new ValidateVeriCodesRequest(SDKApiClient.getAbsoluteUrl("/VeriCodes") + url.toString(),
                callback);
    }

    /**
     * A GET with a null model, so no body is sent; requests are built only through newInstance.
     */
    private ValidateVeriCodesRequest(String url, ApiCallback<ValidateVeriCodesResponse> callback) {
        super(Method.GET, url, null, ValidateVeriCodesResponse.class, callback);
    }

    /**
     * Uses form encoding, so a space becomes "+", e.g. "+1 555" gives "%2B1+555". A null value
     * becomes the text "null" before encoding, and the checked exception is rethrown unchecked.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
