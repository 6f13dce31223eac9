/*
 * Receives the outcome of one request, typed by the response model T. Request classes such as
 * SignInRequest pass one to their base constructor along with T's class.
 */
package com.bratarel.loginlib.api.callback.base;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.Map;

/**
 * 请求结果回调：onSuccess 对应 statusCode 200，onApiStatusCode 对应其余业务状态码，
 * onFailure 对应网络或解析错误。
 */
public abstract class ApiCallback<T extends ResponseModel> {

    public abstract void onSuccess(Map<String, String> headers, T response);

    public abstract void onFailure(int statusCode, Map<String, String> headers, Throwable throwable, String errorMessage);

    public abstract void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String message);
}
