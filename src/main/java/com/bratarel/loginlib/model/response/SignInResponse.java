/*
 * Sign-in response whose data holds a session id and an optional member. The accessors tolerate a
 * missing member or profile instead of throwing.
 */
package com.bratarel.loginlib.model.response;

import android.text.TextUtils;

import com.bratarel.loginlib.model.response.data.Member;

public class SignInResponse extends ResponseModel {
    public Data data;

    public static final class Data {
        private String sessionId;
        private Member member;

        public String getSessionId() {
            return sessionId;
        }

        public String getUserLoginMobile() {
            return (member != null && member.profile != null) ? member.profile.mobile : null;
        }

        /**
         * Signed in means the profile mobile is non-empty. A missing member or profile yields a
         * null mobile, so the result is false.
         */
        public boolean isUserSignedIn() {
            String mobile = getUserLoginMobile();
            return !TextUtils.isEmpty(mobile);
        }

        public long getMemberId() {
            // Returns 0 when the member or its profile is missing.
            return (member != null && member.profile != null) ? member.profile.memberId : 0;
        }
    }
}
