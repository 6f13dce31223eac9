/*
 * Response with a count and a list of articles, each carrying id, category code and name, title,
 * body and last-modified time as a string.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.ArrayList;

public class Articles extends ResponseModel {
    public Data data;

    public static class Data {
        public long count;
        public ArrayList<Article> items;

        public static class Article {
            public long id;
            public String category;
            public String categoryName;
            public String title;
            public String body;
            public String lastModifiedAt;
        }
    }
}
