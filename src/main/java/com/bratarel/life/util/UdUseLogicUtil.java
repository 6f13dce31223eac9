package com.bratarel.life.util;

import java.math.BigDecimal;

/**
 * 联币使用规则: which coin rule a product shows, from its deduct and full-use amounts.
 */
public class UdUseLogicUtil {

    public enum UdUseLogic {
        /** 全款可用联币购买, shows the full-use amount */
        UD_DEDUCT_MUST,
        /** 最多可用联币抵扣, shows the deduct amount */
        UD_DEDUCT_MAX,
        UD_WELFARE_DEDUCT_MUST,
        UD_WELFARE_DEDUCT_MAX,
        /** 不可使用联币 */
        UD_UNABLE
    }

    /**
     * A positive full-use amount wins over a positive deduct amount; null counts as zero.
     */
    public static UdUseLogic getUdUseLogic(BigDecimal lianCoinDeduct, BigDecimal lianCoinFullUse, boolean isWelfare) {
        if (isPositive(lianCoinFullUse)) {
            return isWelfare ? UdUseLogic.UD_WELFARE_DEDUCT_MUST : UdUseLogic.UD_DEDUCT_MUST;
        }
        if (isPositive(lianCoinDeduct)) {
            return isWelfare ? UdUseLogic.UD_WELFARE_DEDUCT_MAX : UdUseLogic.UD_DEDUCT_MAX;
        }
        return UdUseLogic.UD_UNABLE;
    }

    private static boolean isPositive(BigDecimal amount) {
        return amount != null && amount.signum() > 0;
    }
}
