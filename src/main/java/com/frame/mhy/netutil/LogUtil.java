/*
 * Writes to android.util.Log only while the static debug flag is on. The three-argument forms join
 * the method and message with " -> " and pass through the two-argument ones. String.valueOf writes
 * a null message as the text "null".
 */
package com.frame.mhy.netutil;

import android.util.Log;

/**
 * Logs through android.util.Log only while debug is on.
 */
public class LogUtil {

    /**
     * Off by default, so nothing is logged until setDebug(true) runs.
     */
    private static boolean isDebug;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String method, String msg) {
        i(tag, method + " -> " + msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String method, String msg) {
        e(tag, method + " -> " + msg);
    }
}
