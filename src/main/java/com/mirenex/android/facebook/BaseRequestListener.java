/*
 * Gives request listeners default failure handling: each of the four error callbacks logs the
 * exception message under the "Facebook" tag and prints its stack trace, ignoring the state
 * object. Success handling is left to subclasses, which may also override failures, as
 * SampleUploadListener does.
 */
package com.mirenex.android.facebook;

import com.mirenex.android.uitil.DebugLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

    public void onFacebookError(FacebookError e, final Object state) {
    	DebugLog.e("Facebook", e.getMessage());
    	e.printStackTrace();
    }

    public void onFileNotFoundException(FileNotFoundException e,
                                        final Object state) {
    	DebugLog.e("Facebook", e.getMessage());
    	e.printStackTrace();
    }

    public void onIOException(IOException e, final Object state) {
    	DebugLog.e("Facebook", e.getMessage());
    	e.printStackTrace();
    }

    public void onMalformedURLException(MalformedURLException e,
                                        final Object state) {
    	DebugLog.e("Facebook", e.getMessage());
    	e.printStackTrace();
    }
}
