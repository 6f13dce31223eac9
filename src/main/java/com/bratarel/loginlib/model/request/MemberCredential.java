/*
 * Member credential request model pairing a login code with an optional password. The kind is
 * always copied from LoginLibrary.kind at construction.
 */
package com.bratarel.loginlib.model.request;

import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.model.enums.MemberCredentialKind;

/**
 * 用户凭证
 *
 */
public class MemberCredential implements RequestModel {
    public String code;
    public String password;
    public MemberCredentialKind kind;

    public MemberCredential(String code) {
        // The one-argument form leaves password null.
        this(code, null);
    }

    public MemberCredential(String code, String password) {
        this.code = code;
        this.password = password;
        this.kind = LoginLibrary.kind;
    }
}
