/*
 * Models search guidance. Categories and brands share Guide's id and name, and each keyword
 * carries a list of related keyword names.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.List;

public class QueryGuideResponse extends ResponseModel{
    public Data data;

    public static class Data{
        public List<Category> categories;
        public List<Brand> brands;
        public List<Keywords> keywords;
    }

    public static class Guide{
        public long id;
        public String name;
    }

    public static class Keywords{
        public String name;
        public List<RelateKeywords> relateKeywords;
    }

    public static class RelateKeywords{
        public String name;
    }

    /**
     * Category and Brand add nothing to Guide, so both parse from the same id and name JSON shape
     * and differ only in type.
     */
    public static class Category extends Guide{

    }

    public static class Brand extends Guide{

    }
}
