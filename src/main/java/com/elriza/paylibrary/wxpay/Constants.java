/*
 * Holds the WeChat Pay app id as a mutable static, empty until assigned.
 */
package com.elriza.paylibrary.wxpay;

/**
 * 常量数据
 */

public class Constants {

    public static String APP_ID = "";

}
