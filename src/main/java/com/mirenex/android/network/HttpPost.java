package com.mirenex.android.network;

import android.content.Context;

import com.android.volley.Request;

import java.util.Map;

/**
 * Sends a POST request at once, the params form-encoded in UTF-8 (requestDataType 0, the only
 * one used). Replies arrive as for HttpGet.
 */
public class HttpPost {

	/**
	 * requestDataType is not read, and the body is always form-encoded.
	 */
	public HttpPost(Context context, String url, Map<String, String> params, int requestDataType,
			boolean showProgress, HttpListener listener, HttpError error) {
		// A null params map leaves the form body empty.
		HttpGet.send(context, Request.Method.POST, url, HttpGet.asText(params), showProgress, listener, error);
	}
}
