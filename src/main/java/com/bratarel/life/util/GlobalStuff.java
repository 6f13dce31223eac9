/*
 * Hands out process-wide integers 1, 2, 3 and so on from one shared atomic counter, distinct
 * across threads.
 */
package com.bratarel.life.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局静态变量管理
 */
public class GlobalStuff {

    private static final AtomicInteger freshCounter = new AtomicInteger();

    public static int getFreshInt() {
        return freshCounter.incrementAndGet();
    }
}
