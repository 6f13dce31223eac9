/*
 * Turns a byte count into a text size label when the object is built, and exposes that label
 * through getMsg.
 */
package com.bratarel.life.event;

import java.math.BigDecimal;

public class CleanCache {
    private String msg;
    public CleanCache(long size) {
        msg = formatSize(size);
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Divides by 1024 step by step and uses the first unit whose value stays below 1024, rounding
     * to three decimals half-up (mode 4). For example, 1536 bytes gives k = 1.5, which becomes
     * "1.500KB".
     */
    private String formatSize(double size) {
        String result = null;
        double k = ((size/1024));
        // Any size under 1024 bytes, including zero or a negative value, is reported as 0KB,
        // because there is no bytes unit.
        if (k<1.0) {
            //1k以下
            result=(new BigDecimal("0")+"KB");
        } else {
            double M = (k / 1024);
            if (M<1.0) {
                //1M以下
                result=(new BigDecimal(Double.toString(k)).setScale(3, 4).toPlainString()+"KB");
            } else {
                double G = (M / 1024);
                if (G < 1.0) {
                    //1G以下
                    result=(new BigDecimal(Double.toString(M)).setScale(3, 4).toPlainString()+"MB");
                } else {
                    double T = (G / 1024);
                    //G以上
                    if (T < 1.0) {
                        result=(new BigDecimal(Double.toString(G)).setScale(3, 4).toPlainString()+"GB");
                    } else {
                        // There is no unit above TB, so very large sizes keep growing in the TB
                        // figure.
                        result=(new BigDecimal(T).setScale(3, 4).toPlainString()+"TB");
                    }
                }
            }
        }
        return result;
    }

}
