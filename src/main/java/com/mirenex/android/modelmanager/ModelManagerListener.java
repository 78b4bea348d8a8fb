/*
 * Callback pair that reports either a result object or a Volley error.
 */
package com.mirenex.android.modelmanager;

import com.android.volley.VolleyError;

public interface ModelManagerListener {
	public void onSuccess(Object object);
	public void onError(VolleyError error);
}
