/*
 * Unchecked error for Facebook failures, holding an optional type and a numeric code; the
 * message-only constructor leaves the code at 0 and the type null, and each read of the type also
 * logs it.
 */
package com.mirenex.android.facebook;

import com.mirenex.android.uitil.DebugLog;

public class FacebookError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private int mErrorCode = 0;

    private String mErrorType;

    public FacebookError(String message) {
        super(message);
    }

    public FacebookError(String message, String type, int code) {
        super(message);
        mErrorType = type;
        mErrorCode = code;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorType() {
    	DebugLog.e("FacebookError", mErrorType);
        return mErrorType;
    }
}
