package com.mirenex.android.facebook;

/**
 * Holds the permission list used for the Facebook sign-in.
 */
public class FacebookConstant {
	/**
	 * What the Facebook sign-in asks for: the public profile and the email address.
	 */
	public static String[] FACEBOOK_PERMISSION = { "public_profile", "email" };
}
