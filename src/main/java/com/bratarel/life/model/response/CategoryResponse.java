/*
 * Response with two lists, categories and brands, both based on BaseCategoryMode. Brands add a
 * spell string.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.List;

public class CategoryResponse extends ResponseModel {
    public Data data;

    public static class Data {
        public List<Category> categories;
        public List<Brand> brands;

        public static class Category extends BaseCategoryMode  {
        }

        public static class Brand extends BaseCategoryMode {
            public String spell;
        }
    }
}
