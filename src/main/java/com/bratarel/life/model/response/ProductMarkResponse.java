/*
 * Wraps a list of ProductMark entries as the response data.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.ArrayList;

public class ProductMarkResponse extends ResponseModel{

    public ArrayList<ProductMark> data;
}
