package com.mirenex.android.config;

import android.content.Context;

import com.google.gson.Gson;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.uitil.MySharedPreferences;

/**
 * The signed-in user, kept as Gson JSON in MySharedPreferences.
 */
public class PreferencesManager {
	private static final String USER_INFO = "USER_INFO";
	private static final String FB_NAME = "FB_NAME";
	private static final String FB_FIRST_NAME = "FB_FIRST_NAME";
	private static final String FB_LAST_NAME = "FB_LAST_NAME";
	private static final String FB_EMAIL = "FB_EMAIL";
	private static final String FB_PROVIDER_UID = "FB_PROVIDER_UID";
	private static final String FB_IMAGE_URL = "FB_IMAGE_URL";

	private static PreferencesManager instance;
	private MySharedPreferences preferences;

	private PreferencesManager(Context context) {
		preferences = MySharedPreferences.getInstance(context);
	}

	public static PreferencesManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton never holds an Activity. Later
			// contexts are ignored.
			instance = new PreferencesManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @return the signed-in user, or null when logged out.
	 */
	public UserObj getUserInfo() {
		String json = preferences.getStringValue(USER_INFO);
		// Relies on getStringValue giving "" for a missing key. That is also what clearUser
		// writes, so both mean logged out.
		if (json.isEmpty()) {
			return null;
		}
		// Each call parses a new UserObj. Changes to the returned object are not stored until
		// saveUserInfo is called.
		return new Gson().fromJson(json, UserObj.class);
	}

	public void saveUserInfo(UserObj user) {
		preferences.putStringValue(USER_INFO, new Gson().toJson(user));
	}

	public void clearUser() {
		// Writes "" instead of removing the key. The Facebook fields stay stored.
		preferences.putStringValue(USER_INFO, "");
	}

	/**
	 * Each value goes under its own key. A null argument is passed on to putStringValue as it is.
	 */
	public void setFbAccount(String name, String firstName, String lastName, String email, String providerUid,
			String imageUrl) {
		preferences.putStringValue(FB_NAME, name);
		preferences.putStringValue(FB_FIRST_NAME, firstName);
		preferences.putStringValue(FB_LAST_NAME, lastName);
		preferences.putStringValue(FB_EMAIL, email);
		preferences.putStringValue(FB_PROVIDER_UID, providerUid);
		preferences.putStringValue(FB_IMAGE_URL, imageUrl);
	}
}
