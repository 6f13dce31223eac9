/*
 * Adds no fields; SignOutCallback passes it to onSignOutSuccess unchanged.
 */
package com.bratarel.loginlib.model.response;

public class SignOutResponse extends ResponseModel {
}
