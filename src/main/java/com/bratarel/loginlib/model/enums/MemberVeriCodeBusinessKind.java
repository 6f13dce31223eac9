/*
 * Purpose of a verification code, carried in VeriCodes.businessKind.
 */
package com.bratarel.loginlib.model.enums;

public enum MemberVeriCodeBusinessKind {
    SignUp, PasswordRecovery
}
