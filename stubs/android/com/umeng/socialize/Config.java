/*
 * Stand-in for the Umeng social SDK's global settings, kept as plain fields.
 */
package com.umeng.socialize;

public class Config {

    public static String REDIRECT_URL = "";

    /** Whether the SDK shows its progress dialog while authorising. */
    public static boolean dialogSwitch = true;
}
