/*
 * Holds the fields of an address submission: recipient name, mobile, address, region and id.
 */
package com.bratarel.life.model.request;

import com.bratarel.loginlib.model.request.RequestModel;

public class AddCollentAddressSubmit implements RequestModel {

    public String address;

    public String mobile;

    public String name;

    public long regionId;

    public long id;
}
