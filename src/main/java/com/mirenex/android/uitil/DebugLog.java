package com.mirenex.android.uitil;

import android.util.Log;

import com.mirenex.android.config.GlobalValue;

/**
 * Lop Log
 */
public final class DebugLog {

    /**
     * Ham su dung de log trong cac bundle
     *
     * @param tag
     * @param msg
     */
    public static void log(String tag, String msg) {
        // Output depends only on GlobalValue.DEBUG_MODE, so with it false nothing is logged at any
        // level; log and d behave the same.
        if (GlobalValue.DEBUG_MODE) {
            Log.d(tag, msg);
        }
    }

    /**
     * Ham su dung de log trong ca bundle
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        if (GlobalValue.DEBUG_MODE) {
            Log.e(tag, msg);
        }
    }

    /**
     * Hàm sử dụng để log trong tất cả bundle
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        if (GlobalValue.DEBUG_MODE) {
            Log.d(tag, msg);
        }
    }

    /**
     * Ham su dung de log trong cac bundle(info)
     *
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (GlobalValue.DEBUG_MODE)
            Log.i(tag, msg);
    }

    /**
     * Gated by GlobalValue.DEBUG_DB rather than DEBUG_MODE, and written at error level so database
     * traces stand out in logcat.
     */
    public static void logDB(String tag, String msg) {
        if (GlobalValue.DEBUG_DB) {
            Log.e(tag, msg);
        }
    }
}
