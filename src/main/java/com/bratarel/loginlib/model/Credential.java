package com.bratarel.loginlib.model;

/**
 * 请求凭证，以 JSON 放在 Credential 请求头中。
 */
public class Credential {
    public String kind;
    public String id;

    public static Credential newCredentialDefault() {
        return new Credential();
    }
}
