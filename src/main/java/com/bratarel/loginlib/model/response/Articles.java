/*
 * Parsed reply whose data.items list holds articles, each exposing only its body text.
 */
package com.bratarel.loginlib.model.response;

import java.util.ArrayList;

/**
 * 文章列表，body 为 HTML。
 */
public class Articles extends ResponseModel {
    public Data data;

    public static class Data {
        public ArrayList<Article> items;

        public static class Article {
            public String body;
        }
    }
}
