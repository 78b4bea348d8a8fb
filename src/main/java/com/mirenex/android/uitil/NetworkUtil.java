/*
 * Static helpers: one checks the active network through ConnectivityManager, and the other passes
 * straight through to GlobalFunctions.enableStrictMode.
 */
package com.mirenex.android.uitil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mirenex.android.globals.GlobalFunctions;

public class NetworkUtil {

    /**
     * @return true when there is an active, connected network.
     */
    public static boolean checkNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no default network this returns null, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void enableStrictMode() {
        GlobalFunctions.enableStrictMode();
    }
}
