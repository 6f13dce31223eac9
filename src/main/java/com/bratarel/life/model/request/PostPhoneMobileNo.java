/*
 * Request body with a mobile number and member id; source is preset to "Life".
 */
package com.bratarel.life.model.request;

import com.bratarel.loginlib.model.request.RequestModel;

public class PostPhoneMobileNo implements RequestModel {

    public String source = "Life";
    public String mobile;
    public long memberId;

    public PostPhoneMobileNo(String mobile, long memberId) {
        this.mobile = mobile;
        this.memberId = memberId;
    }

}
