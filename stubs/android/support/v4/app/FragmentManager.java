package android.support.v4.app;

/**
 * Replacement for the Android support library's FragmentManager: written on the platform, a
 * wrapper over the activity's android.app.FragmentManager.
 */
public class FragmentManager {
	private final android.app.FragmentManager mManager;

	FragmentManager(android.app.FragmentManager manager) {
		mManager = manager;
	}

	public Fragment findFragmentById(int id) {
		return (Fragment) mManager.findFragmentById(id);
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(mManager.beginTransaction());
	}
}
