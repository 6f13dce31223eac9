/*
 * Profile reply; the profile itself arrives in the data field.
 */
package com.bratarel.loginlib.model.response;

import com.bratarel.loginlib.model.Profile;

public class GetProfileResponse extends ResponseModel {
    public Profile data;
}
