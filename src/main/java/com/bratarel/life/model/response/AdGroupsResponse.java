/*
 * Models the ad-group response: data holds a count and a list of groups, each pairing a position
 * code and template name with its ads. Each Ads entry reuses the plain ad fields of AdsResponse
 * and adds a sort index and code. Its equality builds on the parent's.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.io.Serializable;
import java.util.ArrayList;

public class AdGroupsResponse extends ResponseModel {
    public Data data;

    public static class Data implements Serializable {
        public long count;
        public ArrayList<AdGroup> items;

        public static class AdGroup implements Serializable {
            /**
             * Paired constants for the splash screen and the index tab, in the same form as
             * adPosition and adTemplate.
             */
            public static final String AD_POSITION_SPLASH_SCREEN = "p232";
            public static final String AD_POSITION_INDEX_TAB = "p229";
            public static final String AD_TEMPLATE_SPLASH_SCREEN = "AdTemplate23";
            public static final String AD_TEMPLATE_INDEX_TAB = "AdTemplate19";

            public String adPosition;
            public String adTemplate;
            public ArrayList<Ads> ads;

            public static class Ads extends AdsResponse.Data.Ads implements Serializable {
                private int sortIndex;
                private String code;

                /**
                 * Requires the exact same class and the parent's kind, data and position to match,
                 * then sortIndex and code; a group ad never equals a plain AdsResponse ad.
                 */
                @Override
                public boolean equals(Object o) {
                    if (this == o) return true;
                    if (o == null || getClass() != o.getClass()) return false;
                    if (!super.equals(o)) return false;

                    Ads ads = (Ads) o;

                    return sortIndex == ads.sortIndex && (code != null ? code.equals(ads.code) : ads.code == null);

                }

                @Override
                public int hashCode() {
                    // Starts from the parent's hash, then mixes in code (0 when null) and
                    // sortIndex with factor 31.
                    int result = super.hashCode();
                    result = 31 * result + (code != null ? code.hashCode() : 0);
                    result = 31 * result + sortIndex;
                    return result;
                }
            }
        }
    }
}
