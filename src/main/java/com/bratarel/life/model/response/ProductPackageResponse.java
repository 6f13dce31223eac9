/*
 * Adds no fields to ResponseModel, so only inherited fields are parsed.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

public class ProductPackageResponse extends ResponseModel {
}
