// Stand-in for the Facebook SDK 4: a successful sign-in (never made here, see LoginManager).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
	private AccessToken accessToken;

	public AccessToken getAccessToken() {
		return accessToken;
	}
}
