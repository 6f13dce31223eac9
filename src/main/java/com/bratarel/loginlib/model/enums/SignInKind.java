/*
 * Three kinds of sign-in, declared as SignIn, AnonymousSignIn and Renew.
 */
package com.bratarel.loginlib.model.enums;

public enum SignInKind {
    SignIn, AnonymousSignIn, Renew
}
