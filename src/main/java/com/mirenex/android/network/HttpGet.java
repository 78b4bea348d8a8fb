/*
 * Builds a URL-encoded query string from the params and sends a GET request. send also serves POST
 * callers, who pass form params for the body. Each call wraps a Volley StringRequest with a
 * callback pair that closes an optional wait dialog before handing on the reply text or the error.
 * One static queue, created on first use, carries every request. Replies are decoded with the
 * charset from the response headers, and requests are neither retried nor cached.
 */
package com.mirenex.android.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mirenex.android.config.WebServiceConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a GET request at once, the params in the query string. The reply text goes to
 * listener.onHttpRespones, a failure to error.onHttpError, both on the main thread.
 */
public class HttpGet {
	/**
	 * Created on the first send and reused afterwards. It is built from the application context,
	 * so the queue keeps no Activity alive.
	 */
	private static RequestQueue requestQueue;

	public HttpGet(Context context, String url, Map<String, String> params, boolean showProgress,
			HttpListener listener, HttpError error) {
		// Pairs come from asText, so a null value is sent as "null". For example {"id": "5", "q":
		// "a b"} gives "id=5&q=a+b", because URLEncoder turns a space into "+". Pair order follows
		// HashMap iteration, not insertion order.
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : asText(params).entrySet()) {
				// Puts "&" only between pairs, never before the first one.
				query.append(query.length() == 0 ? "" : "&");
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run; it is rethrown unchecked.
			throw new RuntimeException(e);
		}
		if (query.length() > 0) {
			// Joins with "&" when the url already has a query, otherwise with "?". For example
			// "list?page=1" plus "id=5" gives "list?page=1&id=5". Empty or null params leave the
			// url unchanged.
			url += (url.contains("?") ? "&" : "?") + query;
		}
		// A null form map means the GET request has no body.
		send(context, Request.Method.GET, url, null, showProgress, listener, error);
	}

	/**
	 * Enqueues a request on the shared queue, with the wait dialog when showProgress is set and
	 * the context is an Activity. formParams (for POST) go in the body, form-encoded in UTF-8.
	 */
	static void send(Context context, int method, String url, final Map<String, String> formParams,
			boolean showProgress, final HttpListener listener, final HttpError error) {
		final ProgressDialog progressDialog;
		// The dialog is skipped for a non-Activity context or a finishing Activity, because a
		// dialog needs a live Activity window.
		if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
			progressDialog = ProgressDialog.show(context, null, "الرجاء الإنتظار");
		} else {
			progressDialog = null;
		}
		StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The dialog is closed before the callback in both paths, so it is gone even if
				// the listener throws.
				dismiss(progressDialog);
				listener.onHttpRespones(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismiss(progressDialog);
				error.onHttpError(volleyError);
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				// For POST, Volley form-encodes this map into the body. For GET it is null, and no
				// body is sent.
				return formParams;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				try {
					// Falls back to UTF-8 when the Content-Type header names no charset, rather
					// than Volley's ISO-8859-1 default for StringRequest.
					String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
					return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				}
			}
		};
		// Zero retries, so a POST that times out is not sent a second time.
		request.setRetryPolicy(new DefaultRetryPolicy(WebServiceConfig.REQUEST_TIME_OUT, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Caching is turned off, so every call goes to the network.
		request.setShouldCache(false);
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		requestQueue.add(request);
	}

	private static void dismiss(ProgressDialog progressDialog) {
		// The isShowing check keeps a dialog that is already closed from being dismissed twice.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Params as sent: a null value goes as the text "null".
	 */
	static Map<String, String> asText(Map<String, String> params) {
		// Copies into a new map, so the caller's map is never changed. For example {"a": null}
		// becomes {"a": "null"}, and null params give an empty map.
		Map<String, String> text = new HashMap<String, String>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				text.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
		return text;
	}
}
