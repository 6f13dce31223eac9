/*
 * Request body for saving an address, used both for new addresses and for existing ones identified
 * by id.
 */
package com.bratarel.life.model.request;

import com.bratarel.loginlib.model.request.RequestModel;

public class PostAddress implements RequestModel {

    public String id;
    public String name;
    public String mobile;
    public String address;
    public long regionId;
    public boolean isDefault;

    public PostAddress(String name, String phoneNum, String addressDetail, boolean isDefult, long regionId, long id) {
        this.name = name;
        this.mobile = phoneNum;
        this.address = addressDetail;
        this.regionId = regionId;
        this.isDefault = isDefult;
        // Leaves id null when 0 or negative is passed; for example 42 becomes "42", while 0 gives
        // no id.
        if (id > 0) {
            this.id = String.valueOf(id);
        }
    }

}
