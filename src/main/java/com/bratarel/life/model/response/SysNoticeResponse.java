package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.io.Serializable;
import java.util.List;

import org.joda.time.DateTime;

/**
 * 系统通知 (/Messages)
 */
public class SysNoticeResponse extends ResponseModel {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * count is the server's total, which may exceed items.size() when paging.
     */
    public static class Data {
        private int count;
        private List<Item> items;

        public int getCount() {
            return count;
        }

        public List<Item> getItems() {
            return items;
        }
    }

    /**
     * Serializable so a whole notice can travel in an Intent to SysNoticeDetailActivity.
     */
    public static class Item implements Serializable {
        private String title;
        private String content;//html
        private DateTime scheduledAt;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public DateTime getScheduledAt() {
            return scheduledAt;
        }
    }
}
