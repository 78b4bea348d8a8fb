/*
 * Single-method callback that receives the VolleyError from a failed request.
 */
package com.mirenex.android.network;

import com.android.volley.VolleyError;

public interface HttpError {
	public void onHttpError(VolleyError error);
}
