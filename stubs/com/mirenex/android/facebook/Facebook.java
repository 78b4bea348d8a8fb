// Stand-in for the old Facebook Android SDK's sign-in client (com.facebook.android.Facebook,
// repackaged with the app's facebook helpers): there is no Facebook here. A session is never
// valid, a sign-in is cancelled, sign-out has nothing to end.
package com.mirenex.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId, Activity activity) {
	}

	public boolean isSessionValid() {
		return false;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		// Cancels at once; the real client shows a dialog.
		listener.onCancel();
	}

	public String logout(Context context) throws MalformedURLException, IOException {
		return "";
	}

	public String getAccessToken() {
		return null;
	}
}
