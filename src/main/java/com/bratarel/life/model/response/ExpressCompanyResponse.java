/*
 * Response with a list of express companies. toString returns only the company name, which may be
 * null, so printing an item shows just that name.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.List;

public class ExpressCompanyResponse extends ResponseModel {
    public List<Data> data;

    public static class Data {
        public long id;
        public String code;
        public String name;
        public String mobile;
        public String contactName;
        public String isEnabled;


        @Override
        public String toString() {
            return name;
        }
    }
}
