/*
 * Writes debug and web-service messages to Logcat with no mode check; logDB ignores its arguments.
 */
package com.mirenex.android.uitil;

import android.util.Log;

public final class SmartLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logWS(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logDB(String tag, String msg) {
    }
}
