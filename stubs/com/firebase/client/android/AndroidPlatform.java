// Replacement for firebase-client-android's AndroidPlatform (not served for 2.0.3): the Android
// platform that firebase-client-jvm 2.0.3 loads by name after Firebase.setAndroidContext. Events go
// to the main looper, background tasks to their own thread, logs to android.util.Log, credentials
// to SharedPreferences.
package com.firebase.client.android;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.firebase.client.CredentialStore;
import com.firebase.client.EventTarget;
import com.firebase.client.Firebase;
import com.firebase.client.Logger;
import com.firebase.client.core.Context;
import com.firebase.client.core.Platform;
import com.firebase.client.utilities.DefaultLogger;

import java.util.List;

/**
 * Hands the Firebase client a credential store keyed by firebaseId alone, or by
 * firebaseId/sessionId when a session is given, and runs each background task on its own new
 * thread, which logs any throwable and rethrows it wrapped in a RuntimeException.
 */
public class AndroidPlatform implements Platform {
	private final android.content.Context applicationContext;

	public AndroidPlatform(android.content.Context context) {
		applicationContext = context.getApplicationContext();
	}

	@Override
	public Logger newLogger(Context context, Logger.Level level, List<String> components) {
		return new DefaultLogger(level, components) {
			@Override
			protected String buildLogMessage(Logger.Level level, String tag, String message, long msTimestamp) {
				return message;
			}

			@Override
			protected void error(String tag, String message) {
				Log.e(tag, message);
			}

			@Override
			protected void warn(String tag, String message) {
				Log.w(tag, message);
			}

			@Override
			protected void info(String tag, String message) {
				Log.i(tag, message);
			}

			@Override
			protected void debug(String tag, String message) {
				Log.d(tag, message);
			}
		};
	}

	@Override
	public EventTarget newEventTarget(Context context) {
		final Handler handler = new Handler(Looper.getMainLooper());
		return new EventTarget() {
			@Override
			public void postEvent(Runnable r) {
				handler.post(r);
			}

			@Override
			public void shutdown() {
			}

			@Override
			public void restart() {
			}
		};
	}

	@Override
	public CredentialStore newCredentialStore(Context context) {
		final SharedPreferences preferences = applicationContext.getSharedPreferences("com.firebase.authentication.credentials", 0);
		return new CredentialStore() {
			@Override
			public String loadCredential(String firebaseId, String sessionId) {
				return preferences.getString(key(firebaseId, sessionId), null);
			}

			@Override
			public boolean storeCredential(String firebaseId, String sessionId, String credential) {
				return preferences.edit().putString(key(firebaseId, sessionId), credential).commit();
			}

			@Override
			public boolean clearCredential(String firebaseId, String sessionId) {
				return preferences.edit().remove(key(firebaseId, sessionId)).commit();
			}
		};
	}

	private static String key(String firebaseId, String sessionId) {
		return sessionId == null ? firebaseId : firebaseId + "/" + sessionId;
	}

	@Override
	public String getUserAgent(Context context) {
		return Build.VERSION.SDK_INT + "/Android";
	}

	@Override
	public String getPlatformVersion() {
		return "android-" + Firebase.getSdkVersion();
	}

	@Override
	public void runBackgroundTask(Context context, final Runnable r) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					r.run();
				} catch (Throwable e) {
					Log.e("Firebase", "An unexpected error occurred in a background task", e);
					throw new RuntimeException(e);
				}
			}
		}).start();
	}
}
