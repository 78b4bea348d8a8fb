// Stand-in for the Facebook SDK 4's sign-in: there is no Facebook app or server here, so a sign-in
// answers that no Facebook account is signed in (the callback's onCancel), unless a test has set an
// account with setTestAccount: then it succeeds with that account's token, and a Graph "me" request
// with that token answers the account's profile. Answers come on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
	private static LoginManager instance;
	private static String testToken;
	private static JSONObject testProfile;
	private FacebookCallback<LoginResult> callback;
	private LoginBehavior loginBehavior = LoginBehavior.SSO_WITH_FALLBACK;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * For tests only: the Facebook account signed in on the device, with its Graph profile (id, name,
	 * first_name, last_name, email...). A null token signs it out. Either way nobody is signed in to
	 * the app until its next sign-in.
	 */
	public static void setTestAccount(String token, JSONObject profile) {
		testToken = token;
		testProfile = profile;
		AccessToken.setCurrentAccessToken(null);
	}

	/**
	 * The test account's profile when token is its token, else null (used by GraphRequest).
	 */
	public static JSONObject getTestProfile(String token) {
		return testToken != null && testToken.equals(token) ? testProfile : null;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
		this.loginBehavior = loginBehavior;
		return this;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> answer = callback;
		final String token = testToken;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (answer == null) {
					return;
				}
				if (token == null) {
					answer.onCancel();
					return;
				}
				AccessToken accessToken = new AccessToken(token);
				AccessToken.setCurrentAccessToken(accessToken);
				answer.onSuccess(new LoginResult(accessToken));
			}
		});
	}
}
