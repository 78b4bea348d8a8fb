/*
 * Login outcome callbacks; on success the connector passes the session access token.
 */
package com.mirenex.android.facebook;

public interface IFacebookLoginListener {
	public void onLoginError();

	public void onLoginSucess(String token);
}
