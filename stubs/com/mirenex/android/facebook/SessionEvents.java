// Stand-in for the old Facebook Android SDK sample's SessionEvents (repackaged with the app's
// facebook helpers): nobody listens for session events in the app, so they are only logged.
package com.mirenex.android.facebook;

import android.util.Log;

public class SessionEvents {
	private static final String TAG = "SessionEvents";

	public static void onLoginSuccess() {
		Log.d(TAG, "login success");
	}

	public static void onLoginError(String error) {
		Log.d(TAG, "login error: " + error);
	}
}
