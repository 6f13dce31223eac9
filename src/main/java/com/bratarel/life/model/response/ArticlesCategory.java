/*
 * Response with a count and a list of article categories, each with id, parent id, name and
 * description.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.ArrayList;

public class ArticlesCategory extends ResponseModel {
    public Data data;

    public static class Data {
        public long count;
        public ArrayList<Category> items;

        public static class Category {
            public long id;
            public long parentId;
            public String name;
            public String description;
        }
    }
}
