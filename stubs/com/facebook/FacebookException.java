// Stand-in for the Facebook SDK 4: the SDK's error.
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
