/*
 * Carries a dialog failure's message, error code and failing URL; as a checked Throwable it is
 * handed to DialogListener.onError rather than thrown here.
 */
package com.mirenex.android.facebook;

public class DialogError extends Throwable {

	private int mErrorCode;
	private String mFailingUrl;
	private static final long serialVersionUID = 1L;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		mErrorCode = errorCode;
		mFailingUrl = failingUrl;
	}

	int getErrorCode() {
		return mErrorCode;
	}

	String getFailingUrl() {
		return mFailingUrl;
	}
}
