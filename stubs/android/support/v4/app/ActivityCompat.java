package android.support.v4.app;

import android.app.Activity;

/**
 * Replacement for the Android support library's ActivityCompat: written on the platform, whose
 * Activity has had the runtime permission calls since API 23.
 */
public class ActivityCompat {

	/**
	 * This needs API 23, whereas the library also runs on older versions.
	 */
	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}
}
