package com.mirenex.android.utils;

import android.content.Context;

import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.object.UserObj;
import com.firebase.client.Firebase;

/**
 * Presence of the logged-in user in Firebase.
 */
public class FirebaseUtils {

	/**
	 * Writes user/<user_id>/status ("1" in the foreground, "2" in the background). Does nothing
	 * when no user is logged in.
	 */
	public static void changeStatus(Context context, String status) {
		// The user is read on every call, so after a logout the status is no longer written.
		UserObj user = PreferencesManager.getInstance(context).getUserInfo();
		if (user != null) {
			// A push can open a screen before MainActivity has given Firebase the context.
			Firebase.setAndroidContext(context.getApplicationContext());
			// No completion listener is attached, so a failed write goes unnoticed here.
			new Firebase("https://app-database.example/").child("user").child(user.getUser_id())
					.child("status").setValue(status);
		}
	}
}
