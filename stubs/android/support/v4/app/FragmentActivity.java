package android.support.v4.app;

import android.app.Activity;

/**
 * Replacement for the Android support library's FragmentActivity: written on the platform. The
 * fragments of the layouts' fragment tags live in the platform FragmentManager, which
 * getSupportFragmentManager() wraps.
 */
public class FragmentActivity extends Activity {

	/**
	 * This returns a new wrapper on every call, while the library returns the same manager each
	 * time.
	 */
	public FragmentManager getSupportFragmentManager() {
		return new FragmentManager(getFragmentManager());
	}
}
