/*
 * Wraps one Facebook session for an Activity: login() authorizes it, requestUserData() fetches the
 * profile, and postMessage and postImage publish content, each reporting back through listener
 * callbacks. Both constructors overwrite static state in UtilityFacebook, so the most recently
 * built connector owns the shared runner. requestUserData and postMessage go through that shared
 * runner, while postImage builds its own runner on this instance's session. getJSONcontentFromURL
 * is a standalone blocking HTTP GET.
 */
package com.mirenex.android.facebook;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.mirenex.android.uitil.DebugLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookConnector {
	String TAG = this.getClass().getSimpleName();
	Activity activity;
	String[] permissions;
	String appId;
	public Facebook facebook;
	/**
	 * Set only by the four-argument constructor; login success and the profile fetch both report
	 * to it.
	 */
	IFacebookLoginListener listener;
	Handler mHandler;
	IFacebookUpdateListener updatListern;

	public interface IFacebookUpdateListener {
		public void onCompleted();

		public void onError();
	}

	public FacebookConnector(Activity activity, String appId, String[] permissions) {

		this.appId = appId;
		this.permissions = permissions;
		// The Handler binds to the looper of the constructing thread, so the connector must be
		// built on a thread that has one, normally the UI thread.
		mHandler = new Handler();
		this.activity = activity;
		facebook = new Facebook(appId, activity);
		// mFacebook gets a second Facebook object rather than this.facebook, while mAsyncRunner
		// wraps this.facebook; both replace whatever an earlier connector stored.
		UtilityFacebook.mFacebook = new Facebook(appId, activity);
		UtilityFacebook.mAsyncRunner = new AsyncFacebookRunner(facebook);
	}

	public FacebookConnector(Activity activity, String appId, String[] permissions, IFacebookLoginListener listener) {

		this.appId = appId;
		this.listener = listener;
		this.permissions = permissions;
		mHandler = new Handler();
		this.activity = activity;
		facebook = new Facebook(appId, activity);
		UtilityFacebook.mFacebook = new Facebook(appId, activity);
		UtilityFacebook.mAsyncRunner = new AsyncFacebookRunner(facebook);
	}

	public void login() {
		// With a session that is already valid nothing happens and no listener fires, so a caller
		// waiting on the callback gets none.
		if (!facebook.isSessionValid()) {
			facebook.authorize(activity, permissions, new LoginDialogListener());
		}
	}

	public void logout() {
		DebugLog.e(TAG, "FACEBOOL LOGOUT");
		try {
			facebook.logout(activity.getApplicationContext());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void requestUserData() {
		Bundle params = new Bundle();
		// Asks the me endpoint for these fields only; UserRequestListener then requires name, id,
		// first_name and last_name in the reply.
		params.putString("fields", "name,email,first_name,last_name");

		// Uses the static runner set by the last constructed connector, so that connector's
		// session is the one queried.
		UtilityFacebook.mAsyncRunner.request("me", params, new UserRequestListener());
	}

	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			// SessionEvents is notified first, then the listener gets the access token that
			// authorize has just stored in this.facebook.
			listener.onLoginSucess(facebook.getAccessToken());
		}

		public void onFacebookError(FacebookError error) {
			// Failures and cancel are reported only to SessionEvents, not to
			// listener.onLoginError.
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	public class UserRequestListener extends BaseRequestListener {
		public void onComplete(final String response, final Object state) {
			JSONObject jsonObject;
			try {
				Log.i("Lemon - getUser Response ", "Server Response  :" + response);
				// JSONObject.getString throws JSONException for a missing key, so each lookup
				// below works as a presence check; a single missing field skips the success
				// callback.
				jsonObject = new JSONObject(response);
				// The remaining fields are only checked for presence
				jsonObject.getString("name");
				// userUID is stored before first_name and last_name are checked, so a reply
				// lacking either keeps the new id but never calls onLoginSucess.
				UtilityFacebook.userUID = jsonObject.getString("id");
				jsonObject.getString("id");
				jsonObject.getString("first_name");
				jsonObject.getString("last_name");
				listener.onLoginSucess(facebook.getAccessToken());
			} catch (JSONException e) {
				// Parse failures are only printed, and the listener hears nothing.
				e.printStackTrace();
			}
		}
	}

	public void postImage(Context context, Uri uri, String message, final IFacebookUpdateListener listener) {
		// A null uri is only logged, and the update listener is never called.
		if (uri != null) {

			Bundle params = new Bundle();
			try {
				// If scaling throws, the photo key stays unset and the request still goes out with
				// only the caption.
				params.putByteArray("photo", UtilityFacebook.scaleImage(context, uri));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			params.putString("caption", message);

			// Goes through this connector's facebook field, the session login() authorized.
			AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(facebook);
			asyncRunner.request("me/photos", params, "POST", new SampleUploadListener(listener), null);
		} else {
			Log.d("FacebookConnector", "Image null");
		}
	}

	/**
	 * Returns the response body with the platform line separator appended after every line, so a
	 * body "a\nb" comes back as "a\nb\n" on Android; any exception, including a malformed URL,
	 * yields an empty string. It blocks, so call it off the main thread.
	 */
	public String getJSONcontentFromURL(String url) {
		BufferedReader readerBuffer = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));
			HttpResponse response = client.execute(request);
			// The status code is not checked, so the body of an error response is returned like
			// any other.
			readerBuffer = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer strBuffer = new StringBuffer("");
			String line = null;
			String separator = System.getProperty("line.separator");
			while ((line = readerBuffer.readLine()) != null) {
				strBuffer.append(line + separator);
			}
			readerBuffer.close();
			return strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Covers paths where an exception skipped the close inside the try; closing an already
			// closed BufferedReader has no effect.
			if (readerBuffer != null) {
				try {
					readerBuffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * onComplete reaches listener.onCompleted, and every failure type reaches listener.onError.
	 */
	public class SampleUploadListener extends BaseRequestListener {

		/**
		 * The caller's update callback, separate from the connector's login listener of the same
		 * name.
		 */
		private IFacebookUpdateListener listener;

		public SampleUploadListener(IFacebookUpdateListener listener) {
			this.listener = listener;
		}

		public void onComplete(final String response, final Object state) {
			// The caller is notified before the response is logged.
			listener.onCompleted();
			DebugLog.d("FB CONNECTOR", "UPDATE STATUS OK ");
			DebugLog.d("FB CONNECTOR", "RESPONSE : " + response);
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			// Unlike the other failure overrides, this one does not call super, so no stack trace
			// is printed.
			listener.onError();
			DebugLog.d("FB CONNECTOR ERROR", e.getMessage());
		}

		@Override
		public void onIOException(IOException e, Object state) {
			listener.onError();
			super.onIOException(e, state);
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e, Object state) {
			listener.onError();
			super.onFileNotFoundException(e, state);
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
			listener.onError();
			super.onMalformedURLException(e, state);
		}

	}

	public void postMessage(String message, String picUrl, final IFacebookUpdateListener listener) {

		Bundle params = new Bundle();
		params.putString("message", message);
		params.putString("picture", picUrl);

		// Goes through the static runner, so it posts with the session of the most recently
		// constructed connector, which may differ from the session postImage uses.
		UtilityFacebook.mAsyncRunner.request("me/feed", params, "POST", new SampleUploadListener(listener), null);
	}

	public void postInfoOnWall(Uri myImageUrl, String message, int height, int width) {
	}
}
