package com.mirenex.android.config;

/**
 * Static fields last only as long as the process. countMessage starts again at 0 when the app
 * process is recreated.
 */
public class Constant {
	/**
	 * Unread chat messages shown on the launcher badge; GCMIntentService increments it.
	 */
	public static int countMessage = 0;
	/**
	 * Facebook Graph profile of the signed-in user; the request adds access_token.
	 */
	public static String URL_GET_PROFILE_FACEBOOK = "https://graph.facebook.com/me?fields=id,name,first_name,last_name,email";
}
