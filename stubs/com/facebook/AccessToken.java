// Stand-in for the Facebook SDK 4: the signed-in account's token. Nobody is signed in until a
// sign-in succeeds (only with a test account, see LoginManager.setTestAccount).
package com.facebook;

public final class AccessToken {
	private static AccessToken currentAccessToken;
	private final String token;

	public AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}
}
