/*
 * Response with a single top-level success flag and no data object.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

public class DistributorResponse extends ResponseModel {
    public boolean success;
}
