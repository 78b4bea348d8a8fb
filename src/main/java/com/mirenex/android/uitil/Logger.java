package com.mirenex.android.uitil;

import android.util.Log;

public class Logger {
    /**
     * Hang so su dung de nhan biet su dung cho debug mode
     */
    private static final boolean DEBUG_MODE = true;

    /**
     * - Dung de test log webservice
     */
    private static final boolean DEBUG_WS = true;

    public static void e(String TAG, String message) {
        if (DEBUG_MODE)
            Log.e(TAG, message);
    }

    public static void d(String TAG, String message) {
        if (DEBUG_MODE)
            Log.d(TAG, message);
    }

    public static void i(String TAG, String message) {
        if (DEBUG_MODE)
            Log.i(TAG, message);
    }

    /**
     * Web service traces go out at warning level and are gated only by DEBUG_WS.
     */
    public static void logWS(String TAG, String message) {
        if (DEBUG_WS)
            Log.w(TAG, message);
    }
}
