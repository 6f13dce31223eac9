/*
 * Writes Android log lines tagged with the calling file name and prefixed with the caller's method
 * and line. Each level method captures the caller from a fresh stack trace into shared static
 * fields and then logs. The methods are synchronized so one thread's capture is not overwritten by
 * another before it is used.
 */
package com.bratarel.loginlib.util;

import android.util.Log;

public class DebugLog {

    static String fileName;
    static String methodName;
    static int    lineNumber;

    private DebugLog() {
    }

    public static boolean isDebuggable() {
        // Always returns true, so every call builds a stack trace and logs.
        return true;
    }

    private static String formatMessage(String msg) {
        return "[" + methodName + ":" + lineNumber + "]" + msg;
    }

    private static void captureCallerInfo(StackTraceElement[] elements) {
        // Index 0 is the logging method that created the Throwable, so index 1 is its caller.
        // Routing calls through another helper method would shift this.
        fileName = elements[1].getFileName();
        methodName = elements[1].getMethodName();
        lineNumber = elements[1].getLineNumber();
    }

    public static synchronized void e(String msg) {
        if (isDebuggable()) {
            captureCallerInfo(new Throwable().getStackTrace());
            Log.e(fileName, formatMessage(msg));
        }
    }

    public static synchronized void i(String msg) {
        if (isDebuggable()) {
            captureCallerInfo(new Throwable().getStackTrace());
            Log.i(fileName, formatMessage(msg));
        }
    }

    public static synchronized void d(String msg) {
        if (isDebuggable()) {
            captureCallerInfo(new Throwable().getStackTrace());
            Log.d(fileName, formatMessage(msg));
        }
    }

    public static synchronized void v(String msg) {
        if (isDebuggable()) {
            captureCallerInfo(new Throwable().getStackTrace());
            Log.v(fileName, formatMessage(msg));
        }
    }

    public static synchronized void w(String msg) {
        if (isDebuggable()) {
            captureCallerInfo(new Throwable().getStackTrace());
            Log.w(fileName, formatMessage(msg));
        }
    }

    public static synchronized void wtf(String msg) {
        if (isDebuggable()) {
            captureCallerInfo(new Throwable().getStackTrace());
            Log.wtf(fileName, formatMessage(msg));
        }
    }

}
