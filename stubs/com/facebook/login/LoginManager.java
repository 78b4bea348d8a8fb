// Stand-in for the Facebook SDK 4's sign-in: there is no Facebook app or server here, so a sign-in
// answers that no Facebook account is signed in (the callback's onCancel), on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	private static LoginManager instance;
	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
		// Ignores the behavior; the SDK keeps it for later sign-ins.
		return this;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final FacebookCallback<LoginResult> answer = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (answer != null) {
					answer.onCancel();
				}
			}
		});
	}
}
