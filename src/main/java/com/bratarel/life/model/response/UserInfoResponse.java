/*
 * Holds a user's profile as UserInfo: identity and contact fields, order counters, and coin
 * balances split into available and locked amounts.
 */
package com.bratarel.life.model.response;

import com.bratarel.loginlib.model.response.ResponseModel;

import java.math.BigDecimal;

public class UserInfoResponse extends ResponseModel {

    public UserInfo data;

    public static class UserInfo{
        public long id;
        public String code;
        public String nickname;
        public String headPicture;
        public String email;
        public String mobile;
        public boolean amountStatus;
        /**
         * The counters are ints and read 0 when the response omits them.
         */
        public int saleOrdersCount;
        public int needPaySaleOrdersCount;
        public int needShipSaleOrdersCount;
        public int needSignSaleOrdersCount;
        public int afterSaleOrdersCount;
        /**
         * BigDecimal balances stay null when missing, so code summing them must handle null.
         */
        public BigDecimal lbAvailableAmount;
        public BigDecimal lbLockedAmount;
        public boolean isBrowseLianCoin;
        public BigDecimal lbNormalAvailableAmount; //可提现福利币
        public BigDecimal lbNormalLockedAmount;
        public BigDecimal lbRestrictedAvailableAmount; //不可提现福利币
        public BigDecimal lbRestrictedLockedAmount;
        public BigDecimal pnrAvailableAmount;
        public BigDecimal lianCoinPrice;
        /**
         * 是否购买过1元会员
         */
        public boolean isPromotionLianCoin;

        /**
         * 该用户是否可以有资格申请成为分销商
         */
        public boolean canApplyDistributors;


    }
}
