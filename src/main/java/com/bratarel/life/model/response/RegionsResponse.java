/*
 * Wraps a list of Regions, each a region with its parent, province and city links and a sort key.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.List;

public class RegionsResponse extends ResponseModel{

    public List<Regions> data;

    public static class Regions {
        public long id;
        /**
         * 地区层级
         */
        public long layer;
        public long parentId;
        public String name;
        public String spell;
        public long provinceId;
        public String provinceName;
        public long cityId;
        public String cityName;
        public String shortSpell;
        public long sort;

        /**
         * Builds a placeholder entry with id -2 and a fixed name; every other field keeps its
         * default of 0 or null.
         */
        public static Regions defaultRegions() {
            Regions regions = new Regions();
            regions.id = -2;
            regions.name = "全国省份";
            return regions;
        }
    }
}
