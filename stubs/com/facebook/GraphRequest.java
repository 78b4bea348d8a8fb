// Stand-in for the Facebook SDK 4: the Graph API cannot be reached from here. A "me" request for the
// test account's token (LoginManager.setTestAccount) is answered with that account's profile, only
// the fields asked for; any other token gets an error. The answer comes on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class GraphRequest {

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject profile = accessToken == null ? null : LoginManager.getTestProfile(accessToken.getToken());
				if (profile == null) {
					callback.onCompleted(null, new GraphResponse(new FacebookRequestError("The Graph API cannot be reached")));
					return;
				}
				String fields = parameters.getString("fields");
				JSONObject answer = new JSONObject();
				try {
					for (Iterator<String> keys = profile.keys(); keys.hasNext();) {
						String key = keys.next();
						if (fields == null || ("," + fields + ",").contains("," + key + ",")) {
							answer.put(key, profile.get(key));
						}
					}
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				callback.onCompleted(answer, new GraphResponse(null));
			}
		});
	}
}
