/*
 * Holds a paged activity feed response, where data wraps a count and a list of items. Each item
 * carries kind, status, several Joda DateTime timestamps, an involved value and extra payload in
 * ItemData. Everything is read through getters only. The one piece of logic is
 * ItemData.getDescription, which turns a null description into an empty string.
 */
package com.bratarel.life.model.response;

import com.bratarel.life.model.common.JumpKindData;
import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.List;

import org.joda.time.DateTime;

public class ActivityResponse extends ResponseModel{
    private Activity data;
    public Activity getData(){
        return data;
    }

    public static class Activity{
        private int count;
        private List<Item> items;

        public int getCount() {
            return count;
        }

        public List<Item> getItems() {
            return items;
        }
    }

    public static class ItemData extends JumpKindData{
        /**
         * Defaults to an empty string, and getDescription also maps a null value to empty, so
         * callers never receive null from it.
         */
        private String description = "";

        public String getDescription() {
            if(description==null){
                return "";
            }else{
                return description;
            }
        }
    }

    public static class Item{
        private String id;
        private String kind;
        private String status;
        private DateTime availableFrom;
        private DateTime createdAt;
        private DateTime availableTo;
        private DateTime expiryAt;
        private String involved;
        private ItemData data;

        public String getId() {
            return id;
        }

        public String getKind() {
            return kind;
        }

        public String getStatus() {
            return status;
        }

        public DateTime getAvailableFrom() {
            return availableFrom;
        }

        public DateTime getCreatedAt() {
            return createdAt;
        }

        public DateTime getAvailableTo() {
            return availableTo;
        }

        public DateTime getExpiryAt() {
            return expiryAt;
        }

        public String getInvolved() {
            return involved;
        }

        public ItemData getData() {
            return data;
        }
    }
}
