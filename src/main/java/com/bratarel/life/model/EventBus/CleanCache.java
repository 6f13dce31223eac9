/*
 * Turns a byte count into a display string once, at construction, and exposes it read-only through
 * getMsg.
 */
package com.bratarel.life.model.EventBus;

import java.math.BigDecimal;

public class CleanCache {
    private String msg;

    public CleanCache(long size){
        msg = formatSize(size);
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Units step by 1024, not 1000.
     */
    private static final int SIZE = 1024;
    /**
     * 格式化单位
     * @param size：字节
     */
    private String formatSize(double size) {
        double kiloByte = size / SIZE;
        // Anything under 1024 bytes, negative counts included, shows as "0KB"; 1023 bytes gives
        // 0.999 KB and lands here.
        if (kiloByte < 1) {
            return "0KB";
        }

        double megaByte = kiloByte / SIZE;
        if (megaByte < 1) {
            // Going through Double.toString avoids binary-fraction noise; HALF_UP to three places
            // turns 1536 bytes into "1.500KB".
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / SIZE;
        // For example 5242880 bytes is exactly 5 MB and prints "5.000MB".
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / SIZE;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
