package com.bratarel.loginlib.model.response;

/**
 * data 为 true 表示该手机号已注册。
 */
public class MemberCredentialsResponse extends ResponseModel {
    public boolean data;
}
