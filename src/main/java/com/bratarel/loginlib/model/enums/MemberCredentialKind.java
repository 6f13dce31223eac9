/*
 * Kinds of member credential; Mobile is the only one declared.
 */
package com.bratarel.loginlib.model.enums;

public enum MemberCredentialKind {
    Mobile
}
