// Stand-in for the old Facebook Android SDK's AsyncFacebookRunner (repackaged with the app's
// facebook helpers): the Graph API cannot be reached and no session is ever valid, so every request
// is answered at once with a FacebookError.
package com.mirenex.android.facebook;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	public AsyncFacebookRunner(Facebook facebook) {
	}

	public void request(String graphPath, Bundle parameters, RequestListener listener) {
		request(graphPath, parameters, "GET", listener, null);
	}

	public void request(String graphPath, Bundle parameters, String httpMethod, RequestListener listener, Object state) {
		// Answered on the caller's thread, unlike the real runner's worker thread.
		listener.onFacebookError(new FacebookError("An active access token must be used to query information about the current user.",
				"OAuthException", 2500), state);
	}
}
