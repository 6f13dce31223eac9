/*
 * Response model carrying a list of member addresses, each with recipient name, mobile, address
 * text, province, city and region ids, region name and a default flag; entries implement
 * Serializable.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MembersAddressResponse extends ResponseModel {

    public ArrayList<Data> data;

    public static class Data implements Serializable{
        public long cityId;
        public String name;
        public long id;
        public boolean isDefault;
        public long provinceId;
        public long regionId;
        public String mobile;
        public String address;
        public String regionName;
    }
}
