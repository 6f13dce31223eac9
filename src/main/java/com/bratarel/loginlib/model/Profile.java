/*
 * Serves both as the profile-update body and as parsed profile data in GetProfileResponse and
 * Member.
 */
package com.bratarel.loginlib.model;

import com.bratarel.loginlib.model.request.RequestModel;

/**
 * 会员资料；修改资料时只发送非空字段。
 */
public class Profile implements RequestModel {
    public long memberId;
    public String mobile;
    public String nickname;
    public String portrait;
}
