/*
 * Holds one postal address record returned by the server.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

public class PostAddressResponse extends ResponseModel {

	public Data data;

    public static class Data{
        public long id;
        public long regionId;
        public String address;
        public String mobile;
        public String name;
    }
}
