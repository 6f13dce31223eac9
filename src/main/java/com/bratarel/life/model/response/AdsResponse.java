/*
 * Models a list of ads, each a kind, a JumpKindData payload and a position. AdGroupsResponse
 * extends Ads, so these equality rules carry over to it.
 */
package com.bratarel.life.model.response;

import com.bratarel.life.model.common.JumpKindData;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.ArrayList;

public class AdsResponse extends ResponseModel {
    public Data data;

    public static class Data {
        public int count;
        public ArrayList<Ads> items;

        public static class Ads {
            public String kind;
            public JumpKindData data;
            public String position;

            /**
             * Equal only for the exact same class with kind, data and position all matching, nulls
             * equal to nulls. data is compared with JumpKindData's own equals.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;

                Ads ads = (Ads) o;

                return (kind != null ? kind.equals(ads.kind) : ads.kind == null) && (data != null ? data.equals(ads.data) : ads.data == null) && (position != null ? position.equals(ads.position) : ads.position == null);

            }

            @Override
            public int hashCode() {
                // Hashes the same three fields as equals, with null counting as 0.
                int result = kind != null ? kind.hashCode() : 0;
                result = 31 * result + (data != null ? data.hashCode() : 0);
                result = 31 * result + (position != null ? position.hashCode() : 0);
                return result;
            }
        }
    }
}
