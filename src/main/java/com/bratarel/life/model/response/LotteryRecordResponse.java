/*
 * Holds a lottery draw history response as a list of records plus a count.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.util.List;

import org.joda.time.DateTime;

@SuppressWarnings("unused")
public class LotteryRecordResponse extends ResponseModel {
    public Data data;

    /**
     * isPaged reports whether the items are one page of a larger result.
     */
    public static class Data {
        public List<LotteryRecord> items;
        public int count;
        public boolean isPaged;
    }

    public static class LotteryRecord {
        public DateTime drawnAt;

        public String lotteryName;
        public String lotteryCode;
        public long lotteryId;
        public String statusText;

        public long awardId;
        public String awardName;
    }
}
