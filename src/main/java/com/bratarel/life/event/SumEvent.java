/*
 * Collects the parts of an order amount into one event and derives payable totals from them; any
 * part that is never set stays at zero.
 */
package com.bratarel.life.event;

import com.bratarel.loginlib.util.DebugLog;

import java.math.BigDecimal;

/**
 * 金额汇总UI更新
 */
public class SumEvent {

    public static final int TYPE_PRICE = 1;
    public static final int TYPE_FEE = 2;
    public static final int TYPE_LIANDISCOUNT = 4;
    public static final int TYPE_PREFERENTIAL = 8;

    public BigDecimal totalPrice = BigDecimal.ZERO;
    public BigDecimal totalFee = BigDecimal.ZERO;
    public BigDecimal totalLianbi = BigDecimal.ZERO;
    public BigDecimal totalPreferential = BigDecimal.ZERO;
    public int type;

    /**
     * Records which parts were set by OR-ing the flag into type, but stores the amount only in the
     * first matching field, checked in the order price, fee, discount, preferential. For example,
     * addItem(3, x) marks both bits yet sets only totalPrice. Returns this so calls can be
     * chained.
     */
    public SumEvent addItem(int type, BigDecimal item) {
        this.type |= type;
        if ((type & TYPE_PRICE) == TYPE_PRICE) {
            this.totalPrice = item;
        } else if ((type & TYPE_FEE) == TYPE_FEE) {
            this.totalFee = item;
        } else if ((type & TYPE_LIANDISCOUNT) == TYPE_LIANDISCOUNT) {
            this.totalLianbi = item;
        } else if ((type & TYPE_PREFERENTIAL) == TYPE_PREFERENTIAL) {
            this.totalPreferential = item;
        }
        return this;
    }

    /**
     * 获取扣积分的实际金额
     */
    public BigDecimal getRealPrice() {
        DebugLog.v("totalPrice = " + totalPrice + ", totalFee = " + totalFee + ", totalLianbi = " + totalLianbi + ", totalPreferential = " + totalPreferential);
        // Price plus fee minus both deductions, for example 100 + 10 - 5 - 3 = 102.
        return totalPrice.add(totalFee).subtract(totalLianbi).subtract(totalPreferential);
    }

    /**
     * 获取不扣积分的实际支付金额(+运费-优惠)
     */
    public BigDecimal getRealPriceWithoutCoinDeduct() {
        return totalPrice.add(totalFee).subtract(totalPreferential);
    }
}
