// Stand-in for the Facebook SDK 4: there is no Facebook here, so there is nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static void sdkInitialize(Context applicationContext) {
	}
}
