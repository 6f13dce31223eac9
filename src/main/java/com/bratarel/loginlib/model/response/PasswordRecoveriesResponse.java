/*
 * Adds no fields beyond those inherited from ResponseModel.
 */
package com.bratarel.loginlib.model.response;

public class PasswordRecoveriesResponse extends ResponseModel {
}
