// Stand-in for the Facebook SDK 4 (its early 4.0 name for "Facebook app, else web dialog").
package com.facebook.login;

public enum LoginBehavior {
	SSO_WITH_FALLBACK
}
