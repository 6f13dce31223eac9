/*
 * Carries a member's search history as a list of id and keyword pairs.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.List;

public class MemberSearch extends ResponseModel {

	public Data data;

    public static class Data{
        public List<History> history;

        public static class History{
            public long id;
            public String key;
        }
    }
}
