// Stand-in for the Facebook SDK 4: the signed-in account's token. No Facebook account is ever
// signed in here (see LoginManager), so there is no current token.
package com.facebook;

public final class AccessToken {
	private String token;

	public String getToken() {
		return token;
	}

	public static AccessToken getCurrentAccessToken() {
		// Always null; the SDK gives the signed-in account's token.
		return null;
	}
}
