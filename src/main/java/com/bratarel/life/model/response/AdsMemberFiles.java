/*
 * Response whose data carries a single url string.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

public class AdsMemberFiles extends ResponseModel {
    public Data data;

    public static class Data {
        public String url;
    }
}
