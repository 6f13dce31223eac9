/*
 * Member part of the sign-in data, holding just the member's Profile.
 */
package com.bratarel.loginlib.model.response.data;

import com.bratarel.loginlib.model.Profile;

/**
 * 登录返回的会员信息
 */
public class Member {
    public Profile profile;
}
