/*
 * Declares nothing beyond ResponseModel; only the callback path reports the outcome.
 */
package com.bratarel.loginlib.model.response;

public class ValidateVeriCodesResponse extends ResponseModel {
}
