package android.support.v4.content;

import android.content.Context;

/**
 * Replacement for the Android support library's ContextCompat: written on the platform, whose
 * Context has had checkSelfPermission since API 23.
 */
public class ContextCompat {

	/**
	 * This needs API 23, whereas the library also runs on older versions.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
