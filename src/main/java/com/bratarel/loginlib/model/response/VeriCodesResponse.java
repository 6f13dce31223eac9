/*
 * Adds no fields beyond those it inherits from ResponseModel.
 */
package com.bratarel.loginlib.model.response;

public class VeriCodesResponse extends ResponseModel {
}
