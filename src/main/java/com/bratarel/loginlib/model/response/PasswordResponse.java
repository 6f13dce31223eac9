/*
 * Adds no fields, so only ResponseModel's own content is parsed.
 */
package com.bratarel.loginlib.model.response;

public class PasswordResponse extends ResponseModel {
}
