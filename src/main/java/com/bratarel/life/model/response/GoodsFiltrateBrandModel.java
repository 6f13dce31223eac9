/*
 * Carries the brand list for a filter view, with one Brand per entry.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.ArrayList;

/**
 * 获取筛选视图
 */
public class GoodsFiltrateBrandModel extends ResponseModel {

    public ArrayList<Brand> data;

    public static class Brand {
        public long id;
        public String iconUrl;
        public String name;
        public String spell;
        /**
         * Despite its name this is a boolean flag, not text.
         */
        public boolean description;
    }

}
