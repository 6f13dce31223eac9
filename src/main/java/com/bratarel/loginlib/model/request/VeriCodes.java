/*
 * Request body naming the target mobile, the business purpose such as SignUp or PasswordRecovery,
 * and a MemberVeriCodeKind; by default Gson writes each enum field as its constant name.
 */
package com.bratarel.loginlib.model.request;

import com.bratarel.loginlib.model.enums.MemberVeriCodeBusinessKind;
import com.bratarel.loginlib.model.enums.MemberVeriCodeKind;

/**
 * 发送验证码请求
 */
public class VeriCodes implements RequestModel {
    public String mobile;
    public MemberVeriCodeBusinessKind businessKind;
    public MemberVeriCodeKind kind;

    public VeriCodes(String mobile, MemberVeriCodeBusinessKind businessKind, MemberVeriCodeKind kind) {
        this.mobile = mobile;
        this.businessKind = businessKind;
        this.kind = kind;
    }
}
