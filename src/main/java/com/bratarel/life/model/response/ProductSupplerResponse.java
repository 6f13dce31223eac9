/*
 * Wraps a list of Suppler entries, each with an id, names, a code and an address.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.ArrayList;

public class ProductSupplerResponse extends ResponseModel {
    public ArrayList<Suppler> data;

    public static class Suppler{
        public long id;
        public String name;
        public String shortName;
        public String code;
        public String address;

        /**
         * The text shown for this supplier is shortName, and it is null if that is null.
         */
        public String getPickerViewText() {
            return shortName;
        }
    }
}
