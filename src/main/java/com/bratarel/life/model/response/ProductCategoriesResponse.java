/*
 * Holds the product category list, with each entry placed in a tree by its parentId and layer.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.ArrayList;

/**
 * 商品分类
 */
public class ProductCategoriesResponse extends ResponseModel {

    public ArrayList<Category> data;

    public ProductCategoriesResponse() {
        super();
    }

    public static class Category {
        public long id;
        public String name;
        /**
         * Links a category to its parent, so a flat list can be rebuilt into a hierarchy.
         */
        public long parentId;//父类型id
        public long layer;//层级
        public String description;
        public String keywords;
    }
}
