/*
 * Forwards messages to android.util.Log at debug, info, warning and error level, passing each tag,
 * message and optional exception straight through, but only while the static enabled flag is true.
 */
package com.samsung.android.artstudio.util.log;

import android.util.Log;

public class KidsLog {

    /**
     * Private and set to true here, and no method in this class changes it, so every call reaches
     * android.util.Log.
     */
    private static boolean enabled = true;

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void w(String tag, String message, Exception e) {
        if (enabled) {
            Log.w(tag, message, e);
        }
    }

    public static void e(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (enabled) {
            Log.e(tag, message, throwable);
        }
    }

    public static void e(String tag, String message, Exception e) {
        if (enabled) {
            Log.e(tag, message, e);
        }
    }

}
